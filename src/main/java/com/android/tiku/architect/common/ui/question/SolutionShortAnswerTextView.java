/*
 * Title-plus-content row whose body is filled in by a ContentProxy rather than by a string.
 */
package com.android.tiku.architect.common.ui.question;

import android.content.Context;
import android.util.AttributeSet;

import com.android.tiku.architect.model.ContentProxy;

/**
 * 填空、简答、案例题的正确答案或用户答案（图文）
 */
public class SolutionShortAnswerTextView extends SolutionChoiceTextView {

    public SolutionShortAnswerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(ContentProxy proxy) {
        // The proxy receives the content view and decides what to put in it.
        proxy.setView(mItvContent);
    }
}
