/*
 * Schedules a one-shot alarm that starts BackgroundMultiTaskService after a delay, passing the
 * last login time and a force flag in the intent extras.
 */
package com.android.tiku.architect.utils.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.android.tiku.architect.service.BackgroundMultiTaskService;

import java.util.concurrent.TimeUnit;

public class ReLoginHelper {

    /**
     * 12 hours is 43,200,000 ms, which fits in an int.
     */
    public static final int EXPIRE_TIME = (int) TimeUnit.HOURS.toMillis(12);

    public static final int RETRY_TIME = 60 * 1000;

    private Context mContext;

    public static final int REQUEST_CODE = 1;

    public ReLoginHelper(Context context) {
        mContext = context;
    }

    // 延迟指定时间后通过闹钟启动后台服务重新登录
    @Deprecated
    public void startLoginByAlarm(long loginedTime, long initialDelay,
                                  boolean force) {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, BackgroundMultiTaskService.class);
        intent.putExtra("lastLoginTime", loginedTime);
        intent.putExtra("force", force);
        // The fixed request code plus FLAG_UPDATE_CURRENT reuse one PendingIntent, so a later call
        // updates its extras and replaces the alarm set earlier.
        PendingIntent pi = PendingIntent.getService(mContext, REQUEST_CODE,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // ELAPSED_REALTIME counts from boot and does not wake the device; with initialDelay =
        // RETRY_TIME the service starts about 60 s later.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + initialDelay, pi);
    }

    @Deprecated
    public void startLoginByAlarm(long loginedTime, long initialDelay) {
        startLoginByAlarm(loginedTime, initialDelay, false);
    }

}
