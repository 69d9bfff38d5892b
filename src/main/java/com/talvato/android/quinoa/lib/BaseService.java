/*
 * Gives every service here one lifecycle, with each platform callback wrapped in a try/catch that
 * reports failures through the tracer instead of letting them escape. onCreate builds the tracer,
 * then the context, then calls the subclass create hook. The hooks, and every catch block, rely on
 * those two fields. onStartCommand checks the SDK state on each start and hands control to
 * startCommand only while the SDK is started; otherwise, or on any exception, the service stops
 * itself as not sticky.
 */
package com.talvato.android.quinoa.lib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class BaseService extends Service {

    /**
     * Shared with subclasses and assigned in onCreate before create() runs, so hooks can use it
     * from create() onward.
     */
    protected QuinoaContext mQuinoaContext;
    protected Tracer mTracer;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // The tracer comes first because the catch block below and every later callback log
            // through it.
            mTracer = createTracer();
            mQuinoaContext = createQuinoaContext();
            create();
        } catch (Exception e) {
            mTracer.traceError(e);
        }
    }

    protected Tracer createTracer() {
        return new Tracer(getClass().getSimpleName());
    }

    protected QuinoaContext createQuinoaContext() {
        return new QuinoaContext(getApplicationContext());
    }

    protected QuinoaContext getQuinoaContext() {
        return mQuinoaContext;
    }

    /**
     * A new SdkManager is built on each call. It is protected so a subclass can supply its own.
     */
    protected SdkManager getSdkManager(QuinoaContext quinoaContext) {
        return new SdkManager(quinoaContext);
    }

    Tracer getTracer() {
        return mTracer;
    }

    protected abstract void create();

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        try {
            SdkManager sdkManager = getSdkManager(mQuinoaContext);
            // The check runs on every start command, not once at create, so a service the platform
            // starts while the SDK is stopped shuts itself down at once.
            if (!sdkManager.isSdkStarted()) {
                mTracer.trace("SDK is in stopped state but service was started. Stopping...");
                stopSelf();
                // START_NOT_STICKY keeps the platform from recreating the service after this
                // self-stop.
                return START_NOT_STICKY;
            }
            return startCommand(intent, flags, startId);
        } catch (Exception e) {
            mTracer.traceError(e);
            stopSelf();
            return START_NOT_STICKY;
        }
    }

    protected abstract int startCommand(final Intent intent, final int flags, final int startId);

    @Override
    public IBinder onBind(final Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        try {
            mTracer.trace("Received onDestroy");
            destroyService();
        } catch (Exception e) {
            mTracer.traceError(e);
        } finally {
            // In finally so the platform teardown runs even when destroyService() throws.
            super.onDestroy();
        }
    }

    protected abstract void destroyService();

    @Override
    public void onLowMemory() {
        try {
            mTracer.trace("Received onLowMemory");
            lowMemory();
        } catch (Exception e) {
            mTracer.traceError(e);
        } finally {
            // super runs in finally so platform handling happens even when the hook throws,
            // matching onDestroy.
            super.onLowMemory();
        }
    }

    protected abstract void lowMemory();

    @Override
    public void onTrimMemory(int level) {
        try {
            mTracer.trace("Received onTrimMemory: " + level);
            trimMemory(level);
        } catch (Exception e) {
            mTracer.traceError(e);
        } finally {
            super.onTrimMemory(level);
        }
    }

    protected abstract void trimMemory(int level);

}
