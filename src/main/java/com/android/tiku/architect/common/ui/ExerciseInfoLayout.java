/*
 * Builds two centred text views in code and stacks them: a 20 sp value over a label. One setInfo
 * sets both; the other sets only the value.
 */
package com.android.tiku.architect.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A value above its label, one of the home figures.
 */
public class ExerciseInfoLayout extends LinearLayout {

    private TextView mTvValue;
    private TextView mTvLabel;

    public ExerciseInfoLayout(Context context) {
        super(context);
        init(context);
    }

    public ExerciseInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mTvValue = new TextView(context);
        mTvValue.setTextSize(20);
        mTvLabel = new TextView(context);
        // Added first, so the value sits above the label in the vertical layout.
        addView(mTvValue);
        addView(mTvLabel);
    }

    public void setInfo(String label, String value) {
        mTvLabel.setText(label);
        mTvValue.setText(value);
    }

    /**
     * Leaves the label as last set; before any two-argument call, it stays empty.
     */
    public void setInfo(String value) {
        mTvValue.setText(value);
    }
}
