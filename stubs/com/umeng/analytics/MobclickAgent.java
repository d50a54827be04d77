// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which no public Maven repository serves.
// Only the members the app calls; nothing is counted or sent anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
