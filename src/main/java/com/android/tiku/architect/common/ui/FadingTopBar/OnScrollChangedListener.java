/*
 * Receives the horizontal and vertical scroll offsets after each change.
 */
package com.android.tiku.architect.common.ui.FadingTopBar;

public interface OnScrollChangedListener {
    void onScroll(int l, int t);
}
