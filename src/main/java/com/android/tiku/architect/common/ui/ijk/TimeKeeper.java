package com.android.tiku.architect.common.ui.ijk;

/**
 * Play time of a video not yet uploaded, in milliseconds, and the kind of play.
 */
public class TimeKeeper {

    private long mTempDuration;
    private int mType;

    public TimeKeeper(int type) {
        mType = type;
    }

    public long getDuration() {
        return mTempDuration;
    }

    public int getType() {
        return mType;
    }

    public void setTempDuration(long tempDuration) {
        mTempDuration = tempDuration;
    }
}
