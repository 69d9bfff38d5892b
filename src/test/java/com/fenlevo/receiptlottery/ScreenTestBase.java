package com.fenlevo.receiptlottery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fenlevo.TestSupport;
import com.fenlevo.receipts.UserPrefs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The stand-in server for each test, a logged-out start, and activities destroyed afterwards. */
abstract class ScreenTestBase {

    StubServer server;
    final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() {
        server = TestSupport.startServer();
        UserPrefs.getInstance().clearUser();
        UserPrefs.getInstance().setFreshInstall(true);
    }

    @After
    public void stopAll() {
        for (ActivityController<?> controller : started) {
            controller.close();
        }
        server.stop();
    }

    /** Starts the activity; stopAll destroys it, so it leaves the event bus as a closed screen does. */
    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The classes of the app's activities it started, oldest first (system prompts left out). */
    static List<String> startedClasses(Activity activity) {
        List<String> names = new ArrayList<>();
        for (Intent intent = next(activity); intent != null; intent = next(activity)) {
            if (intent.getComponent() != null) {
                names.add(0, intent.getComponent().getClassName());
            }
        }
        return names;
    }

    /** A stored user value, read from UserPrefs' own preferences. */
    static String stored(String key) throws Exception {
        Field prefs = UserPrefs.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        return ((SharedPreferences) prefs.get(UserPrefs.getInstance()))
                .getString("com.fenlevo.storage.User." + key, null);
    }
}
