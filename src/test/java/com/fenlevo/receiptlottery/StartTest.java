/*
 * Boots the app the way a launcher does: it takes the package's launch intent, runs that activity,
 * follows the first intent it starts, builds that screen, saves it as a PNG and asserts it is
 * LoginActivity. Native graphics mode and the fixed 360×640 dp xhdpi qualifiers give the decor
 * view a real size, so drawing it produces actual pixels. The StubServer is stopped in finally,
 * whether the test passes or fails.
 */
package com.fenlevo.receiptlottery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenlevo.TestSupport;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** The start: the launcher activity of a fresh install routes to the login screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void freshInstallLandsOnLogin() throws Exception {
        StubServer server = TestSupport.startServer();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Confirms that Robolectric loaded the app's own Application class.
            assertEquals(ReceiptLotteryApplication.class, context.getClass());
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
            // Advances the clock 2500 ms so the splash's delayed routing runs.
            ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity landed = Robolectric.buildActivity(activityClass(next), next).setup().get();
            ShadowLooper.idleMainLooper();
            // FileOutputStream throws when the target directory does not exist, which fails the
            // test.
            save(landed, "target/start-screen.png");
            System.out.println("Reached: " + landed.getClass().getName());
            assertEquals(LoginActivity.class, landed.getClass());
        } finally {
            server.stop();
        }
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException when the named class is not an Activity.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    private static void save(Activity activity, String path) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The size comes from the decor view laid out by setup; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
