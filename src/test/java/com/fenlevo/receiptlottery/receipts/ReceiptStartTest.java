/*
 * Drives ReceiptListActivity's submit button under Robolectric and checks which screen, permission
 * request or dialog comes next. setUp resets the shared state and builds a fresh list for each
 * test. The helpers work together: submit clicks and drains the main looper, started pops the next
 * activity started for result and checks its class and request code, rationale checks the latest
 * dialog's message, and ok confirms that dialog. Permission state is set on the Robolectric
 * shadows, and the system's answers are fed back by calling onRequestPermissionsResult by hand.
 */
package com.fenlevo.receiptlottery.receipts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.fenlevo.receiptcapture.ReceiptCaptureActivity;
import com.fenlevo.receiptcapture.tips.CameraTipsActivity;
import com.fenlevo.receiptlottery.R;
import com.fenlevo.utils.PermissionPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 1: starting a capture from the empty receipt list, through the camera permission and the tips. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptStartTest {

    private final String camera = Manifest.permission.CAMERA;
    private Application app;
    private ReceiptListActivity list;

    @Before
    public void setUp() {
        // Runs before the activity is built, so the list starts from an empty store, queue and
        // user.
        ReceiptsTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        list = Robolectric.buildActivity(ReceiptListActivity.class).setup().get();
        // Lets work the activity posted while starting run before any test clicks.
        ShadowLooper.idleMainLooper();
    }

    private void submit() {
        list.findViewById(R.id.submit_receipts_button).performClick();
        // Drains what the click posted, so the started activity, permission request or dialog is
        // already recorded when the test looks.
        ShadowLooper.idleMainLooper();
    }

    private ShadowActivity.IntentForResult started(Class<?> type, int requestCode) {
        // Takes the oldest start still recorded on the shadow and removes it, so consecutive calls
        // see consecutive starts.
        ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next;
    }

    private void ok(AlertDialog dialog) {
        // Empties the record of started activities first, so anything getNextStartedActivity
        // returns afterwards was started by this button press.
        shadowOf(list).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private AlertDialog rationale(int text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The string resource can hold markup tags that the dialog does not show, so the expected
        // text drops everything between angle brackets: "<b>Allow</b> the camera" is compared as
        // "Allow the camera".
        assertEquals(list.getString(text).replaceAll("<[^>]+>", ""),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void grantedShowsTheTipsOnceThenTheCamera() {
        // With the camera already granted, no permission request is made and submit goes straight
        // to the tips.
        shadowOf(app).grantPermissions(camera);
        submit();
        ShadowActivity.IntentForResult tips = started(CameraTipsActivity.class, 195);
        // Closing the tips, whatever its result, goes on to the camera.
        shadowOf(list).receiveResult(tips.intent, Activity.RESULT_CANCELED, null);
        started(ReceiptCaptureActivity.class, 194);
        // A second submit skips the tips and opens the camera at once, so the tips appear only the
        // first time.
        submit();
        started(ReceiptCaptureActivity.class, 194);
    }

    @Test
    public void deniedExplainsAndAsksAgainThenGoesOn() {
        submit();
        ShadowActivity.PermissionsRequest first = shadowOf(list).getLastRequestedPermission();
        assertEquals(camera, first.requestedPermissions[0]);
        // With the rationale flag set, this denial counts as an ordinary refusal, so the list
        // explains and asks again instead of treating it as final.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        list.onRequestPermissionsResult(first.requestCode, new String[]{camera}, new int[]{PackageManager.PERMISSION_DENIED});
        ok(rationale(R.string.camera_permission_rationale_prompt));
        ShadowActivity.PermissionsRequest again = shadowOf(list).getLastRequestedPermission();
        // A new request object, not the first one still held, shows that the system was asked a
        // second time.
        assertTrue(again != first && camera.equals(again.requestedPermissions[0]));

        shadowOf(app).grantPermissions(camera);
        // Clears earlier starts so that started sees the start caused by the grant first.
        shadowOf(list).clearNextStartedActivities();
        list.onRequestPermissionsResult(again.requestCode, new String[]{camera}, new int[]{PackageManager.PERMISSION_GRANTED});
        started(CameraTipsActivity.class, 195);
    }

    @Test
    public void deniedForGoodIsRememberedAndLeadsToTheAppSettings() {
        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", app.getPackageName(), null));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "Settings";
        // Registers a handler for the app-details settings intent, so the package manager resolves
        // that intent for this package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(settings, info);

        submit();
        ShadowActivity.PermissionsRequest request = shadowOf(list).getLastRequestedPermission();
        // The rationale flag is left unset here, so this denial is taken as final: it is stored in
        // PermissionPrefs and the settings prompt is shown instead of the plain rationale.
        list.onRequestPermissionsResult(request.requestCode, new String[]{camera}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(PermissionPrefs.isPermissionDenied(camera));
        AlertDialog first = rationale(R.string.camera_permission_denied_prompt);
        ok(first);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:" + app.getPackageName(), opened.getDataString());

        // Next time the system is not asked again: the settings rationale comes straight away.
        submit();
        // The same request object as before means this submit made no new permission request.
        assertSame(request, shadowOf(list).getLastRequestedPermission());
        assertTrue(rationale(R.string.camera_permission_denied_prompt) != first);
        // Showing the prompt starts nothing by itself; only its positive button opens the
        // settings.
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
