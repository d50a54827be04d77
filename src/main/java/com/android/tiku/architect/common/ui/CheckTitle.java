/*
 * Keeps a title's checked state, its arrow and an optional FilterView in step. setChecked turns
 * the arrow to 180 or 0 degrees and slides the panel in or out, and toggle flips the state.
 * available hides the arrow and forces the panel closed.
 */
package com.android.tiku.architect.common.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Title and arrow that open and close a FilterView.
 */
public class CheckTitle {

    private TextView mTitle;
    private ImageView mArrow;
    private FilterView mFilterView;
    private boolean mChecked;
    /**
     * While false, setChecked(true) is ignored, so the panel cannot be opened.
     */
    private boolean mAvailable = true;

    public CheckTitle(Context context, TextView title, ImageView arrow) {
        mTitle = title;
        mArrow = arrow;
    }

    public void setFilterView(FilterView filterView) {
        mFilterView = filterView;
    }

    public void setChecked(boolean checked) {
        if (checked && !mAvailable) {
            return;
        }
        // Repeated calls with the same state return here, so moveIn or moveOut runs only on a real
        // change.
        if (checked == mChecked) {
            return;
        }
        mChecked = checked;
        if (mArrow != null) {
            mArrow.setRotation(checked ? 180 : 0);
        }
        if (mFilterView != null) {
            if (checked) {
                mFilterView.moveIn();
            } else {
                mFilterView.moveOut();
            }
        }
    }

    public void toggle() {
        setChecked(!mChecked);
    }

    public void setText(String text) {
        mTitle.setText(text);
    }

    public void available(boolean available) {
        mAvailable = available;
        if (mArrow != null) {
            mArrow.setVisibility(available ? ImageView.VISIBLE : ImageView.INVISIBLE);
        }
        if (!available) {
            setChecked(false);
        }
    }
}
