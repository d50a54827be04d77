/*
 * Keeps a periodic upload of watched-video duration running while a user with a non-empty Passport
 * is logged in. A VideoUploadMessage of type VIDEO_ACTIVITY_PASS_DATA, or a call to reset through
 * the binder, starts a 30-second timer on mHandler. Each tick sends the TimeKeeper's duration in
 * seconds for the current lid through CommonDataLoader and then schedules the next tick. The event
 * handler, reset and the timer callback all share the lid and mTimeKeeper fields.
 */
package com.android.tiku.architect.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.android.tiku.architect.common.message.VideoUploadMessage;
import com.android.tiku.architect.common.ui.ijk.TimeKeeper;
import com.android.tiku.architect.dataloader.CommonDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.net.request.base.IEnvironment;
import com.android.tiku.architect.utils.StringUtils;
import com.android.tiku.architect.utils.UserHelper;

import de.greenrobot.event.EventBus;

public class TimeKeeperService extends Service implements IEnvironment {
    private final int UPLOAD_TIME = 0;
    /**
     * 1000 * 30 = 30,000 ms, so uploads are 30 seconds apart.
     */
    private final int UPLOAD_PERIOD = 1000 * 30;
    private int lid;
    private TimeKeeper mTimeKeeper;
    /**
     * Each UPLOAD_TIME message uploads once and schedules the next one. If the guard fails,
     * nothing reschedules, so the chain stops until an event or reset starts it again.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_TIME:
                    if (mTimeKeeper != null && UserHelper.getUser(TimeKeeperService.this) != null && !StringUtils.isEmpty(UserHelper.getUser
                            (TimeKeeperService.this).Passport)) {
                        Log.w("TimeKeeperService", "test_9  (int)mTimeKeeper.getDuration()=" + mTimeKeeper.getDuration());
                        // The duration is cast to int and then divided by 1000 as integers, so
                        // 95,500 ms is sent as 95 seconds.
                        CommonDataLoader.getInstance().uploadVideoLenSave(TimeKeeperService.this, TimeKeeperService.this, String.valueOf(lid),
                                (int) mTimeKeeper.getDuration() / 1000, mTimeKeeper.getType(), new IBaseLoadHandler() {
                                    @Override
                                    public void onDataBack(Object object) {
                                        // The reply is lowercased before comparing, so "SUCCESS"
                                        // also matches. Only on success is the temporary duration
                                        // cleared; a failed upload leaves it in place.
                                        if ("success".equals(((String) object).toLowerCase())) {
                                            Log.w("TimeKeeperService", "test_7  上传进度成功");
                                            mTimeKeeper.setTempDuration(0);
                                        }
                                    }

                                    @Override
                                    public void onDataFail(DataFailType dataFailType) {
                                        Log.w("TimeKeeperService", "test_7  上传进度失败");
                                    }
                                });
                        // schedule the next periodic upload
                        mHandler.sendEmptyMessageDelayed(UPLOAD_TIME, UPLOAD_PERIOD);
                    }
                    break;
            }
        }
    };
    private long mLastDuration;

    public TimeKeeperService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration is what lets onEventMainThread receive VideoUploadMessage events; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, and getInstance on it gives clients access to reset.
        return new KeeperInner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dropping the pending tick here means no upload runs after the service is destroyed.
        mHandler.removeMessages(UPLOAD_TIME);
        mHandler = null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public class KeeperInner extends Binder {

        public TimeKeeperService getInstance() {
            return TimeKeeperService.this;
        }
    }

    public void onEventMainThread(VideoUploadMessage msg) {
        switch (msg.type) {
            case VIDEO_ACTIVITY_PASS_DATA:
                Log.w("TimeKeeperService", "test_9  onEventMainThread VIDEO_ACTIVITY_PASS_DATA");
                // The message must carry a "timekeeper" and a "lid" entry; a missing lid fails the
                // cast to int.
                mTimeKeeper = (TimeKeeper) msg.get("timekeeper");
                lid = (int) msg.get("lid");
                // Removing any pending tick first keeps at most one timer queued, so repeated
                // events restart the 30-second countdown instead of stacking.
                mHandler.removeMessages(UPLOAD_TIME);
                mHandler.sendEmptyMessageDelayed(UPLOAD_TIME, UPLOAD_PERIOD);
                break;

        }
    }

    /**
     * Switches to a new lid and restarts the countdown, keeping the current TimeKeeper.
     */
    public void reset(int id) {
        lid = id;
        mHandler.removeMessages(UPLOAD_TIME);
        mHandler.sendEmptyMessageDelayed(UPLOAD_TIME, UPLOAD_PERIOD);
    }

    @Override
    public String getEnvironmentTag() {
        // The tag is the fully qualified class name of this service.
        return TimeKeeperService.class.getName();
    }
}
