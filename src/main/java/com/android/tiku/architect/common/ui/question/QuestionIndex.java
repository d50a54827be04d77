/*
 * Header row with a title on the left and a position label such as "3/20" on the right.
 */
package com.android.tiku.architect.common.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 题目头部：左侧为标题，右侧为 "序号/总数"
 */
public class QuestionIndex extends LinearLayout {
    private TextView mTvTitle;
    private TextView mTvIndex;

    public QuestionIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mTvTitle = new TextView(context);
        mTvIndex = new TextView(context);
        // Zero width with weight 1 makes the title take all leftover space, which pushes the index
        // label to the right edge.
        addView(mTvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mTvIndex, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setIndex(int index, int total) {
        setIndex(String.valueOf(index), total);
    }

    public void setIndex(String index, int total) {
        // For example, setIndex("3", 20) shows "3/20"; the int overload converts the index to a
        // string first.
        mTvIndex.setText(index + "/" + total);
    }
}
