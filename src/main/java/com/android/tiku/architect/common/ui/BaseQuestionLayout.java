/*
 * Stacks a top panel, a drag thumb and a bottom panel vertically, all built in code. Dragging the
 * thumb turns the touch position into layout weights, so the panels split the space around it.
 * adjustTopAndBottom shifts all three views by a running offset, which the drag math subtracts.
 * With no bottom view, the thumb and bottom panel are GONE and the top panel gets the full height.
 */
package com.android.tiku.architect.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Question on top, answer panel below, and a thumb between them that drags the split.
 */
public class BaseQuestionLayout extends LinearLayout {

    protected ImageView mIvThumb;
    private FrameLayout mTop;
    private FrameLayout mBottom;
    /**
     * Running sum of every dy passed to adjustTopAndBottom, in pixels.
     */
    private float mShift;

    public BaseQuestionLayout(Context context) {
        super(context);
        init(context);
    }

    public BaseQuestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseQuestionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mTop = new FrameLayout(context);
        // Height 0 with weight 1 on both panels gives an even split until the thumb is dragged.
        addView(mTop, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mIvThumb = new ImageView(context);
        addView(mIvThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mBottom = new FrameLayout(context);
        addView(mBottom, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mIvThumb.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    int[] location = new int[2];
                    getLocationOnScreen(location);
                    // Converts the finger's screen y into a position inside this layout, minus the
                    // shift; e.g. a layout at screen y 200, a finger at 500 and a shift of -100
                    // give a top of 400.
                    int top = (int) (event.getRawY() - location[1] - mShift);
                    int max = getHeight() - mIvThumb.getHeight();
                    // Clamped to [0, max]; e.g. a layout 1000 high with a 40 high thumb gives max
                    // 960, so weights 400 and 560 place the thumb 400 px down.
                    top = Math.max(0, Math.min(top, max));
                    ((LayoutParams) mTop.getLayoutParams()).weight = top;
                    ((LayoutParams) mBottom.getLayoutParams()).weight = max - top;
                    requestLayout();
                }
                // Returning true for every action, including the first touch, keeps the gesture so
                // later MOVE events reach this listener.
                return true;
            }
        });
        // Starts with no bottom content, so the thumb and bottom panel are hidden.
        setBottomLayout(null);
    }

    public void setTopLayout(View view) {
        // Any earlier top view is removed first, and the new view fills the whole panel.
        mTop.removeAllViews();
        mTop.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBottomLayout(View view) {
        mBottom.removeAllViews();
        if (view == null) {
            hidenBottom();
        } else {
            mBottom.addView(view);
            mBottom.setVisibility(VISIBLE);
            mIvThumb.setVisibility(VISIBLE);
        }
    }

    public void hidenBottom() {
        mBottom.setVisibility(GONE);
        mIvThumb.setVisibility(GONE);
    }

    /**
     * Moves both panels by dy (negative is up), e.g. to clear the soft keyboard.
     */
    public void adjustTopAndBottom(int dy) {
        mShift += dy;
        mTop.setTranslationY(mShift);
        mIvThumb.setTranslationY(mShift);
        mBottom.setTranslationY(mShift);
    }

    public int getBottomTop() {
        return mBottom.getTop();
    }

    public int getBottomContentViewHeight() {
        return mBottom.getHeight();
    }
}
