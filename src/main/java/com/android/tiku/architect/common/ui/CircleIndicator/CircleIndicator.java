/*
 * Draws one oval dot per page of a ViewPager and recolours the dots as pages change. setViewPager
 * rebuilds the dots from the adapter count and registers a listener whose onPageSelected calls
 * select. Only one pager is followed at a time: the listener is taken off the previous pager
 * first.
 */
package com.android.tiku.architect.common.ui.CircleIndicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.android.tiku.architect.R;

/**
 * One dot per page of a ViewPager; the dot of the current page is highlighted.
 */
public class CircleIndicator extends LinearLayout {

    private ViewPager mViewPager;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public CircleIndicator(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        // Unhooking the old pager keeps it from recolouring these dots after the switch.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        removeAllViews();
        // A pager with no adapter gives zero dots.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        // 8 dp in pixels: at density 2.0 this is 16 px, with 8 px margins on each side.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            addView(dot, lp);
        }
        viewPager.addOnPageChangeListener(mPageListener);
        // Colours the dots right away, since onPageSelected fires only on later page changes.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each dot gets its own drawable, so no two dots share one background.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(getResources().getColor(i == position ? R.color.ui_indicator_selected : R.color.ui_indicator_normal));
            getChildAt(i).setBackgroundDrawable(shape);
        }
    }
}
