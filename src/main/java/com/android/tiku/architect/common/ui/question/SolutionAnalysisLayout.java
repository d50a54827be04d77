/*
 * Reuses the title-plus-content row to show a sub-question's analysis, which is parsed as HTML
 * with inline images.
 */
package com.android.tiku.architect.common.ui.question;

import android.content.Context;
import android.util.AttributeSet;

import com.android.tiku.architect.R;
import com.android.tiku.architect.model.Question;
import com.android.tiku.architect.model.wrapper.QuestionWrapper;

/**
 * 小题解析（图文）
 */
public class SolutionAnalysisLayout extends SolutionChoiceTextView {

    public SolutionAnalysisLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setModel(Question.Topic topic, QuestionWrapper questionWrapper, String boxId) {
        setTitle(getResources().getString(R.string.question_ui_analysis));
        // Goes through ImageTextView.setContent, so the analysis HTML is parsed and any images
        // start as placeholders.
        mItvContent.setContent(topic.analysis);
    }
}
