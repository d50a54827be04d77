/*
 * Inflates the header layout, binds the title and the Chronometer, then calls the base class's
 * bindViews. startTiming and stopTiming pause and resume the timer, and the elapsed time is kept
 * across stops so the display goes on rather than restarting.
 */
package com.android.tiku.architect.common.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Chronometer;
import android.widget.TextView;

import com.android.tiku.architect.R;

/**
 * Header of the exercise and paper screens, with the title and a running timer.
 */
public class PracticesHeader extends BasePracticesHeader {

    private TextView mTvTitle;
    private Chronometer mTimer;
    /**
     * Milliseconds counted up to the last stop.
     */
    private long mElapsed;
    private boolean mTiming;

    public PracticesHeader(Context context) {
        super(context);
        init(context);
    }

    public PracticesHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.header_practices, this, true);
        mTvTitle = (TextView) findViewById(R.id.practices_header_title);
        mTimer = (Chronometer) findViewById(R.id.practices_header_timer);
        bindViews();
    }

    public void initExercise(String title) {
        mTvTitle.setText(title);
    }

    public void initPaper(String title, int exerciseMode) {
        mTvTitle.setText(title);
    }

    public void startTiming() {
        // This guard keeps a second start from moving the base.
        if (mTiming) {
            return;
        }
        mTiming = true;
        // Example: with 30000 ms counted before a pause, the base is set 30 s before now, so the
        // display resumes at 00:30.
        mTimer.setBase(SystemClock.elapsedRealtime() - mElapsed);
        mTimer.start();
    }

    public void stopTiming() {
        if (!mTiming) {
            return;
        }
        mTiming = false;
        // The time since the base is saved before stopping, so the next start continues from
        // there.
        mElapsed = SystemClock.elapsedRealtime() - mTimer.getBase();
        mTimer.stop();
    }
}
