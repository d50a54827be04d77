/*
 * Passes each scroll change of a ScrollView to a list of listeners, along with the new horizontal
 * and vertical offsets.
 */
package com.android.tiku.architect.common.ui.FadingTopBar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollView that reports its scroll offset to every registered listener.
 */
public class ObservableScrollView extends ScrollView implements ObservableScrollable {

    private final List<OnScrollChangedListener> mListeners = new ArrayList<>();

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        // Each call adds another listener rather than replacing one, so a listener passed twice is
        // called twice per scroll.
        mListeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollChangedListener listener : mListeners) {
            // Only the new offsets l and t are passed on; the old ones are dropped.
            listener.onScroll(l, t);
        }
    }
}
