/*
 * Keeps one lazily created receiver, so the same object can be registered and later unregistered.
 * On each broadcast it only logs whether a network is connected.
 */
package com.android.tiku.architect.utils.connetion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.tiku.architect.utils.LogUtils;

/**
 * The one receiver of connectivity changes that the home screen registers while it lives.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private static ConnectivityReceiver sInstance;

    /**
     * Synchronized so that two threads calling this first at the same moment cannot create two
     * instances.
     */
    public static synchronized ConnectivityReceiver instance() {
        if (sInstance == null) {
            sInstance = new ConnectivityReceiver();
        }
        return sInstance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This line appears only while LogUtils.isDebug is set.
        LogUtils.i(this, "connectivity changed, connected=" + NetUtils.isNetConnected(context));
    }
}
