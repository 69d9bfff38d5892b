/*
 * createTopLevelExceptionHandler installs a Handler as the default uncaught exception handler and
 * keeps the old handler inside it.
 */
package com.talvato.android.quinoa.lib.errors;

import com.talvato.android.quinoa.lib.Tracer;

/**
 * Traces uncaught exceptions thrown from SDK code, then hands every uncaught exception on to the
 * handler that was there before.
 */
public class TopLevelExceptionHandlerHelper {

    private static final Tracer TRACER = new Tracer("TopLevelExceptionHandler");

    public static synchronized void createTopLevelExceptionHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A Handler already in place is left alone, so repeat calls do not wrap it again, and
        // synchronized keeps two threads from both installing one.
        if (!(current instanceof Handler)) {
            Thread.setDefaultUncaughtExceptionHandler(new Handler(current));
        }
    }

    static class Handler implements Thread.UncaughtExceptionHandler {

        private final Thread.UncaughtExceptionHandler mPrevious;

        Handler(Thread.UncaughtExceptionHandler previous) {
            mPrevious = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            for (StackTraceElement element : throwable.getStackTrace()) {
                if (element.getClassName().startsWith("com.talvato.android.quinoa.")) {
                    // Only the top throwable's frames are checked, and break logs it once however
                    // many SDK frames it has. Wrapping it in an Exception lets an Error reach
                    // traceError too.
                    TRACER.traceError(new Exception(throwable));
                    break;
                }
            }
            if (mPrevious != null) {
                mPrevious.uncaughtException(thread, throwable);
            }
        }
    }
}
