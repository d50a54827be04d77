package com.android.tiku.architect.common.ui.ptr;

import android.widget.AbsListView;

/**
 * Callbacks of a PtrFrameLayout: refresh (pull down), load more (pull up) and content scrolling.
 */
public abstract class PtrDefaultHandler {

    public abstract void onRefreshBegin(PtrFrameLayout frame);

    public abstract void onUpLoadBegin(PtrFrameLayout frame);

    public abstract void onContentScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
