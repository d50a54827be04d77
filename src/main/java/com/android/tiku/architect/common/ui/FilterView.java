/*
 * Lays a white content container over a full-size dim background, and keeps the whole view hidden
 * until moveIn. setContentView sizes the container in dp and puts one view in it. moveIn shows the
 * view and slides the container down from one container height above; moveOut slides it back up
 * and then hides the view. The end action of each slide calls the listener, and clicks on the
 * background go to the listener set by setFilterBgClickListener.
 */
package com.android.tiku.architect.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.android.tiku.architect.R;

/**
 * Drop-down panel over a dim background. The content slides in from the top and out again; the
 * listener hears when each move has ended.
 */
public class FilterView extends FrameLayout {

    /**
     * Length of each slide, in milliseconds.
     */
    private static final long DURATION = 200;

    public interface OnAnimationEndListener {
        void onMoveOutEnd();

        void onMoveInEnd();
    }

    private View mBg;
    private FrameLayout mContainer;
    private OnAnimationEndListener mOnAnimationEndListener;

    public FilterView(Context context) {
        super(context);
        init(context);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mBg = new View(context);
        mBg.setBackgroundColor(getResources().getColor(R.color.ui_filter_bg));
        addView(mBg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContainer = new FrameLayout(context);
        mContainer.setBackgroundColor(getResources().getColor(android.R.color.white));
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Hidden at start, so nothing shows or catches touches until moveIn.
        setVisibility(GONE);
    }

    /**
     * @param topMarginDp gap above the content, in dp
     * @param heightDp    height of the content, in dp
     */
    public void setContentView(View view, int topMarginDp, int heightDp) {
        float density = getResources().getDisplayMetrics().density;
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        // Example: topMarginDp 48 at density 3.0 gives 144 px.
        lp.topMargin = (int) (topMarginDp * density);
        lp.height = (int) (heightDp * density);
        mContainer.setLayoutParams(lp);
        // Replaces any earlier content, so the container holds a single child.
        mContainer.removeAllViews();
        mContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFilterBgClickListener(View.OnClickListener listener) {
        mBg.setOnClickListener(listener);
    }

    public void setOnAnimationEndListener(OnAnimationEndListener listener) {
        mOnAnimationEndListener = listener;
    }

    public void moveIn() {
        setVisibility(VISIBLE);
        // Uses the layout height given to setContentView, so a 300 px container starts at -300 and
        // slides to 0. setContentView must therefore run first.
        mContainer.setTranslationY(-mContainer.getLayoutParams().height);
        mContainer.animate().translationY(0).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (mOnAnimationEndListener != null) {
                    mOnAnimationEndListener.onMoveInEnd();
                }
            }
        });
    }

    public void moveOut() {
        mContainer.animate().translationY(-mContainer.getLayoutParams().height).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Hidden only after the slide ends, so the panel stays visible while it moves out.
                setVisibility(GONE);
                if (mOnAnimationEndListener != null) {
                    mOnAnimationEndListener.onMoveOutEnd();
                }
            }
        });
    }
}
