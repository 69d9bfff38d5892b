package com.fenlevo;

import static org.junit.Assert.fail;

import com.fenlevo.api.CachedGetRequest;
import com.fenlevo.api.Login;
import com.fenlevo.receipts.UserPrefs;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** Shared test support: the stand-in server on loopback, waiting for answers, a signed-in user. */
public class TestSupport {

    /** Starts the stand-in server on a free loopback port and points the app at it. */
    public static StubServer startServer() {
        StubServer server = StubServer.start(0);
        System.setProperty("server.url", "http://127.0.0.1:" + server.getPort() + "/");
        return server;
    }

    /** Makes each cached request fetch again at its next refreshIfStale. */
    public static void makeStale(CachedGetRequest... caches) throws Exception {
        Field lastFetch = CachedGetRequest.class.getDeclaredField("lastFetchTime");
        lastFetch.setAccessible(true);
        for (CachedGetRequest cache : caches) {
            lastFetch.setLong(cache, 0L);
        }
    }

    /** Idles the main looper and sleeps a little until the condition holds; fails after ~10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                ShadowLooper.idleMainLooper();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not met within 10 s");
                }
                Thread.sleep(20);
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Registers the user on the running server through the app's own Login api; its AuthCallback
     * stores the reply in UserPrefs, so the app is logged in as that user.
     */
    public static void signIn(final String email) {
        final String before = UserPrefs.getInstance().getSessionKey();
        Login.register(null, email, "Test", "User", null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                UserPrefs prefs = UserPrefs.getInstance();
                return prefs.isLoggedIn() && email.equals(prefs.getEmail()) && !before.equals(prefs.getSessionKey());
            }
        });
    }
}
