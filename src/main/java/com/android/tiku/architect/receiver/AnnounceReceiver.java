/*
 * Handles the announcement push broadcast. When the intent's action matches, it loads the stored
 * announcements for the current user id, substitutes an empty list if storage returns null, and
 * logs the intent's title extra. Broadcasts with any other action are ignored.
 */
package com.android.tiku.architect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.tiku.architect.storage.AnnounceStorage;
import com.android.tiku.architect.storage.bean.Announce;
import com.android.tiku.architect.utils.LogUtils;
import com.android.tiku.architect.utils.UserHelper;

import java.util.ArrayList;
import java.util.List;

public class AnnounceReceiver extends BroadcastReceiver {

    List<Announce> localList = null;
    List<Announce> serverList = null;

    public AnnounceReceiver() {
    }

    public AnnounceReceiver(Context context) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // TextUtils.equals accepts a null action and then simply returns false.
        if (TextUtils.equals("com.android.tiku.yy_push.ACTION_ANOUNCEMENT", action)) {
            // Calling longValue unboxes the user id, so a null id throws NullPointerException
            // here.
            List<Announce> announceList = AnnounceStorage.g().getAllByUid(UserHelper.getUserId(context).longValue());
            if (announceList == null) {
                announceList = new ArrayList<>();
            }
            LogUtils.d(this, "AnnounceReceiver receive announce=" + intent.getStringExtra("title"));
        }
    }
}
