/*
 * Lets a scrolling view accept a listener for its scroll offsets.
 */
package com.android.tiku.architect.common.ui.FadingTopBar;

public interface ObservableScrollable {
    void setOnScrollChangedListener(OnScrollChangedListener listener);
}
