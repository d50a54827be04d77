/*
 * Shares one single-thread executor through a static instance, so tasks run one at a time in
 * submission order. create and getInstance return the current instance or make a new one. destory
 * shuts its thread down with shutdownNow and clears the static reference, so the next call gets a
 * fresh executor.
 */
package com.android.tiku.architect.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for parsing question HTML, created by a question screen and destroyed with it.
 */
public class HtmlParseExecutor implements Executor {

    private static HtmlParseExecutor sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private HtmlParseExecutor() {
    }

    public static synchronized HtmlParseExecutor create() {
        if (sInstance == null) {
            sInstance = new HtmlParseExecutor();
        }
        return sInstance;
    }

    public static HtmlParseExecutor getInstance() {
        return create();
    }

    @Override
    public void execute(Runnable command) {
        mExecutor.execute(command);
    }

    public void destory() {
        synchronized (HtmlParseExecutor.class) {
            // The identity check stops an older instance's destory from clearing a newer instance.
            if (sInstance == this) {
                sInstance = null;
            }
        }
        mExecutor.shutdownNow();
    }
}
