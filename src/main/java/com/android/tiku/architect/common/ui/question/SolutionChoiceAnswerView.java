/*
 * Shows one line with the correct option letters followed by the user's choices, with a fallback
 * text when the user gave no answer.
 */
package com.android.tiku.architect.common.ui.question;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.tiku.architect.R;
import com.android.tiku.architect.model.Question;
import com.android.tiku.architect.model.TopicAnswer;

/**
 * 选择、判断题的正确答案与用户答案
 */
public class SolutionChoiceAnswerView extends TextView {

    public SolutionChoiceAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setModel(Question.Topic topic, TopicAnswer topicAnswer) {
        String user;
        // A null topic answer, a null answer list and an empty answer list all show the "not done"
        // string.
        if (topicAnswer == null || topicAnswer.answer == null || topicAnswer.answer.isEmpty()) {
            user = getResources().getString(R.string.u_undo_this_question);
        } else {
            // For example, ["A","C"] becomes "A,C".
            user = TextUtils.join(",", topicAnswer.answer);
        }
        // Right answer and user answer are separated by four spaces on a single line.
        setText(getResources().getString(R.string.right_answer) + " " + topic.answer_option + "    "
                + getResources().getString(R.string.user_answer) + " " + user);
    }
}
