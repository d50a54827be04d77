/*
 * Posts a runnable on the view's own queue; the runnable turns one page every 4000 ms and
 * reschedules itself. setAdapter restarts the loop. The loop stops when the adapter has at most
 * one page, on stopImageTimerTask, or when the view is detached.
 */
package com.android.tiku.architect.common.ui.LoopViewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Banner pager that turns to the next page every few seconds and wraps round after the last.
 */
public class LoopViewPager extends ViewPager {

    private static final long INTERVAL = 4000;

    private final Runnable mImageTimerTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // Wraps to page 0: with 5 pages, page 4 moves to (4 + 1) % 5 = 0.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
                postDelayed(this, INTERVAL);
            }
        }
    };

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Removes a pending run first, so a second setAdapter does not start a second loop.
        stopImageTimerTask();
        super.setAdapter(adapter);
        if (adapter != null && adapter.getCount() > 1) {
            postDelayed(mImageTimerTask, INTERVAL);
        }
    }

    public void stopImageTimerTask() {
        removeCallbacks(mImageTimerTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopImageTimerTask();
        super.onDetachedFromWindow();
    }
}
