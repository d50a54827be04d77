/*
 * Vertical pair of a plain title and an ImageTextView body; subclasses write into mItvContent
 * directly.
 */
package com.android.tiku.architect.common.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 解析区的一行：标题 + 内容
 */
public class SolutionChoiceTextView extends LinearLayout {
    protected TextView mTvTitle;
    protected ImageTextView mItvContent;

    public SolutionChoiceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTvTitle = new TextView(context);
        mItvContent = new ImageTextView(context);
        addView(mTvTitle);
        addView(mItvContent);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Passes the string to TextView.setText, so it is shown as-is. HTML is not parsed here and
     * images are not loaded; use mItvContent.setContent for that.
     */
    public void setText(String text) {
        mItvContent.setText(text);
    }
}
