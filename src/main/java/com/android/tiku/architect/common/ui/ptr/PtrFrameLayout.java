/*
 * Treats its first child from XML as the content. onFinishInflate sends that child's scroll events
 * to the handler when the child is an AbsListView, then adds a footer at the bottom.
 * onInterceptTouchEvent watches for an upward drag; when the content cannot scroll further down,
 * it shows the footer and calls onUpLoadBegin once. upLoadComplete clears the loading flag and
 * hides the footer, which lets the next pull start.
 */
package com.android.tiku.architect.common.ui.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.tiku.architect.R;

/**
 * Wraps a list: pulling up at its end shows a "loading" footer and asks the handler for more;
 * upLoadComplete(0 loaded, 1 timed out, 2 failed) ends it.
 */
public class PtrFrameLayout extends FrameLayout {

    private PtrDefaultHandler mHandler;
    private boolean mFooterEnable;
    /**
     * True from the start of a load until upLoadComplete; it blocks repeated onUpLoadBegin calls
     * within one drag.
     */
    private boolean mLoading;
    private float mDownY;
    /**
     * How far in pixels a finger must move before the move counts as a drag.
     */
    private final int mTouchSlop;
    private TextView mFooter;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the footer is added, so index 0 is the inflated content.
        final View content = getChildAt(0);
        if (content instanceof AbsListView) {
            ((AbsListView) content).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (mHandler != null) {
                        mHandler.onContentScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            });
        }
        mFooter = new TextView(getContext());
        mFooter.setGravity(Gravity.CENTER);
        // The padding is in raw pixels: 24 above and 24 below.
        mFooter.setPadding(0, 24, 0, 24);
        mFooter.setBackgroundColor(getResources().getColor(R.color.ui_footer_bg));
        mFooter.setVisibility(GONE);
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setFooterEnable(boolean enable) {
        mFooterEnable = enable;
    }

    public void setPtrHandler(PtrDefaultHandler handler) {
        mHandler = handler;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                View content = getChildAt(0);
                // Example: a finger down at y 500 and moved to 480 with a slop of 16 gives 20 >
                // 16. canScrollVertically(1) being false means the list is at its end.
                if (mFooterEnable && !mLoading && mHandler != null && mDownY - ev.getY() > mTouchSlop
                        && content != null && !content.canScrollVertically(1)) {
                    mLoading = true;
                    mFooter.setText(R.string.ui_loading_more);
                    mFooter.setVisibility(VISIBLE);
                    mHandler.onUpLoadBegin(this);
                }
                break;
        }
        // Never claims the gesture itself, so the list still receives the same touches and keeps
        // scrolling.
        return super.onInterceptTouchEvent(ev);
    }

    public void upLoadComplete(int state) {
        mLoading = false;
        mFooter.setVisibility(GONE);
    }
}
