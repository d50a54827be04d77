/*
 * An EditText that writes each edit into the first slot of an answer's blankAnswers array once
 * setData has bound that answer.
 */
package com.android.tiku.architect.common.ui.question;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.android.tiku.architect.model.wrapper.QuestionWrapper;

/**
 * 简答题、案例题的答题框，输入写入 answer.blankAnswers[0]
 */
public class CaseView extends EditText implements TextWatcher {
    private QuestionWrapper.Answer mAnswer;

    public CaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
    }

    public void setData(QuestionWrapper.Answer answer) {
        // Cleared first, so setting the stored text does not write it back into the previous
        // answer.
        mAnswer = null;
        setText(answer.blankAnswers[0]);
        mAnswer = answer;
    }

    public void setEnable(boolean enable) {
        setEnabled(enable);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mAnswer != null) {
            // Writes on every keystroke; blankAnswers must have at least one slot.
            mAnswer.blankAnswers[0] = s.toString();
        }
    }
}
