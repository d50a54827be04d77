/*
 * Plays one lesson video from the "video_path" extra and counts playing time. A handler task runs
 * every TICK milliseconds; while the VideoView is playing, it stores the TimeKeeper's duration
 * plus TICK through setTempDuration. Once TimeKeeperService is bound, an EventBus
 * VIDEO_ACTIVITY_PASS_DATA message posts the TimeKeeper and the lesson id. onDestroy stops the
 * task, stops playback and unbinds the service.
 */
package com.android.tiku.architect.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.base.BaseActivity;
import com.android.tiku.architect.common.message.VideoUploadMessage;
import com.android.tiku.architect.common.ui.ijk.TimeKeeper;
import com.android.tiku.architect.service.TimeKeeperService;

import de.greenrobot.event.EventBus;

/**
 * 播放课时视频；播放时长记在TimeKeeper里，由TimeKeeperService定时上传
 */
public class VideoPlayerActivity extends BaseActivity {

    /**
     * Used both as the repeat delay and as the amount added, so each tick while playing adds 1000
     * milliseconds.
     */
    private static final int TICK = 1000;

    private VideoView mVideoView;
    private TimeKeeper mTimeKeeper;
    private final Handler mHandler = new Handler();
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Ticks while paused add nothing. Example: 5 ticks playing and 3 paused add 5000 in
            // total.
            if (mVideoView.isPlaying()) {
                mTimeKeeper.setTempDuration(mTimeKeeper.getDuration() + TICK);
            }
            // The task reposts itself whether or not the video plays, so it keeps running until
            // onDestroy removes it.
            mHandler.postDelayed(this, TICK);
        }
    };
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // lesson_id arrives as a string; Integer.valueOf throws NumberFormatException when it
            // is missing or not a number.
            EventBus.getDefault().post(new VideoUploadMessage(VideoUploadMessage.Type.VIDEO_ACTIVITY_PASS_DATA)
                    .put("timekeeper", mTimeKeeper)
                    .put("lid", Integer.valueOf(getIntent().getStringExtra("lesson_id"))));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_player);
        TextView title = (TextView) findViewById(R.id.tv_arrow_title);
        title.setText(getIntent().getStringExtra("lesson_name"));
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The TimeKeeper is created before bindService, so it already exists when the asynchronous
        // connection callback posts it.
        mTimeKeeper = new TimeKeeper(getIntent().getIntExtra("type", 0));
        // BIND_AUTO_CREATE starts the service if it is not running; this binding is released in
        // onDestroy.
        bindService(new Intent(this, TimeKeeperService.class), mConnection, Context.BIND_AUTO_CREATE);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setVideoPath(getIntent().getStringExtra("video_path"));
        mVideoView.start();
        // The first tick runs one TICK after playback is started.
        mHandler.postDelayed(mTick, TICK);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the video also pauses time counting, because the tick checks isPlaying.
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // The callbacks are removed first, so no tick touches the VideoView after stopPlayback;
        // unbindService then matches the bind made in onCreate.
        mHandler.removeCallbacks(mTick);
        mVideoView.stopPlayback();
        unbindService(mConnection);
        super.onDestroy();
    }
}
