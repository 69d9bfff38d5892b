/*
 * Common base for the app's activities. It starts receipt capture when launched with the deep-link
 * camera extra, reports resume and pause to Localytics, and swaps fragments in
 * R.id.fragment_container. Camera capture is gated on a permission flow that loops through
 * onRequestPermissionsResult, rationale dialogs and PermissionDialogClickListener; a camera grant
 * re-enters startReceiptCapture. Two package fields are shared with the listener classes:
 * dialogShown and permissionRequestPending.
 */
package com.fenlevo.receiptlottery;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.fenlevo.LocationTracker;
import com.fenlevo.analytics.Analytics;
import com.fenlevo.api.TripQuickSurvey;
import com.fenlevo.network.ForceUpgradeDialog;
import com.fenlevo.network.MaintenanceDialog;
import com.fenlevo.receiptcapture.ReceiptCaptureActivity;
import com.fenlevo.receiptcapture.ReceiptCapturePrefs;
import com.fenlevo.receiptcapture.tips.CameraTipsActivity;
import com.fenlevo.receiptlottery.quicktrip.QuickTripActivity;
import com.fenlevo.receiptlottery.receipts.QueuedReceiptFragment;
import com.fenlevo.utils.PermissionPrefs;
import com.localytics.android.Localytics;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * True while a force-upgrade or maintenance dialog is up; only the two dismiss listeners reset
     * it, so events arriving in the meantime are dropped.
     */
    boolean dialogShown = false;
    /**
     * True while a system prompt or rationale dialog is open, so requestPermission cannot stack a
     * second one; onRequestPermissionsResult and the rationale's OK button clear it.
     */
    boolean permissionRequestPending = false;

    protected abstract String getScreenName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleDeepLink();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Localytics.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Localytics.onActivityPaused(this);
    }

    protected void setupToolbar() {
        // The layout holding R.id.action_bar must already be set, and getSupportActionBar is
        // usable only after this call.
        setSupportActionBar((Toolbar) findViewById(R.id.action_bar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected void showToast(int msgRes) {
        showToastMessage(getString(msgRes));
    }

    protected void showToastMessage(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    public void showFragmentWithTag(Fragment f, String tag) {
        // Replaces without a back stack entry, so Back does not return to the previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, f, tag).commit();
    }

    public void replaceFragment(Fragment f) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, f).commit();
    }

    public void addFragmentWithAnimation(Fragment f) {
        // Added on top and put on the back stack, so Back pops it; only the enter animation is
        // set.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, 0, 0, 0)
                .add(R.id.fragment_container, f)
                .addToBackStack(null)
                .commit();
    }

    public void addTaggedFragmentWithAnimation(Fragment f, String tag) {
        // Slides in from the bottom, and the pop-exit animation slides it back out when Back pops
        // it.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom, 0, 0, R.anim.slide_out_to_bottom)
                .add(R.id.fragment_container, f, tag)
                .addToBackStack(null)
                .commit();
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    public void clearReceiptsAndReset() {
        // The order is fixed: queued receipts start uploading, survey answers are cleared, then
        // QuickTripActivity opens for a result.
        QueuedReceiptFragment.startUpload();
        TripQuickSurvey.getInstance(BaseActivity.this).clearAnswers();
        openQuickTrip();
    }

    public void startReceiptCapture(String source) {
        // Returns false when permission is missing and a request has been started; after a grant,
        // onRequestPermissionsResult calls this again with a null source, so the analytics tag is
        // skipped.
        if (checkOrRequestPermission(Manifest.permission.CAMERA)) {

            if (!TextUtils.isEmpty(source)) {
                Analytics.tagReceiptCaptureStarted(source);
            }

            // The flag is set before the tips screen launches, so tips appear only on the first
            // call, and later calls go straight to capture.
            if (ReceiptCapturePrefs.hasCameraTipsShown(this)) {
                LocationTracker.getInstance().start();
                Localytics.tagScreen("ReceiptCaptureActivity");
                Intent intent = new Intent(this, ReceiptCaptureActivity.class);
                startActivityForResult(intent, 194);
            } else {
                ReceiptCapturePrefs.setCameraTipsShown(this, true);
                Intent intent = new Intent(this, CameraTipsActivity.class);
                startActivityForResult(intent, 195);
            }
        }
    }

    /**
     * Launch Intent via deep links
     */
    private void handleDeepLink() {
        Intent intent = getIntent();
        // The extra defaults to false, so ordinary launches skip capture.
        if (intent.getBooleanExtra("deep_link_camera", false)) {
            startReceiptCapture("Deep Link");
        }
    }

    private void openQuickTrip() {
        Intent intent = new Intent(BaseActivity.this, QuickTripActivity.class);
        startActivityForResult(intent, 193);
    }

    protected void onForceUpgradeEvent(final ForceUpgradeDialog dialog) {
        if (!dialogShown) {
            dialogShown = true;

            AlertDialog forceUpgradeDialog = dialog.createDialog(BaseActivity.this);
            // The listener clears dialogShown when the dialog is dismissed.
            forceUpgradeDialog.setOnDismissListener(new ForceUpgradeDismissListener(this));
            forceUpgradeDialog.show();
        }
    }

    protected void onMaintenanceEvent(final MaintenanceDialog dialog) {
        if (!dialogShown) {
            dialogShown = true;

            AlertDialog maintenanceDialog = dialog.createDialog(BaseActivity.this);
            // Dismissing this dialog also finishes the activity.
            maintenanceDialog.setOnDismissListener(new MaintenanceDismissListener(this));
            maintenanceDialog.show();
        }
    }

    protected boolean checkOrRequestPermission(String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(permission);
            return false;
        } else {
            // A grant clears any stored "never ask again" flag, so a later denial is judged fresh.
            PermissionPrefs.setPermissionDenied(permission, false); // reset "never ask again"
            return true;
        }
    }

    protected void requestPermission(String permission) {
        if (permissionRequestPending) {
            return;
        }

        // Once a permission is stored as denied, no system prompt is requested; a rationale
        // pointing to settings is shown instead.
        if (!PermissionPrefs.isPermissionDenied(permission)) {
            permissionRequestPending = true;
            ActivityCompat.requestPermissions(this, new String[]{permission}, 100);
        } else {
            showPermissionRationale(permission, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission and result are examined; an empty grantResults (an interrupted
        // request) matches neither branch and just clears the pending flag.
        permissionRequestPending = false;
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // A denial is handled by flag. If the rationale flag is true, the user has denied but
            // may be asked again. If it is false, "never ask again" was checked, so the denial is
            // stored and later requests go straight to the settings rationale.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                showPermissionRationale(permissions[0], false);
                Analytics.tagPermissionPrompted(permissions[0], "Deny");
            } else {
                PermissionPrefs.setPermissionDenied(permissions[0], true); // user checked "Never ask again"
                showPermissionRationale(permissions[0], true);
                Analytics.tagPermissionPrompted(permissions[0], "Never Ask Again");
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Analytics.tagPermissionPrompted(permissions[0], "Allow");
            if (permissions[0].equals(Manifest.permission.CAMERA)) {
                startReceiptCapture(null);
            }
        }
    }

    protected void showPermissionRationale(String permission, boolean openSettings) {
        // Set before the non-cancelable dialog opens, so no request starts until its OK button
        // clears the flag.
        permissionRequestPending = true;
        Spanned permissionPromptDesc = PermissionPrefs.getPermissionPrompt(this, permission, openSettings);
        new AlertDialog.Builder(this)
                .setMessage(permissionPromptDesc)
                .setCancelable(false)
                .setPositiveButton(R.string.okay, new PermissionDialogClickListener(this, openSettings, permission))
                .show();
    }

    /**
     * Navigates back when the given view is clicked.
     */
    public void back(View view) {
        onBackPressed();
    }
}
