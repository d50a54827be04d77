package com.android.tiku.architect.utils.local_log;

/**
 * Writes an uncaught exception to the local log, then hands it to the handler that was there before.
 */
public class LocalUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler mPrevious;

    public LocalUncaughtExceptionHandler() {
        mPrevious = Thread.currentThread().getUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LocalLog.e(this, "uncaught exception in thread " + thread.getName(), ex);
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, ex);
        }
    }
}
