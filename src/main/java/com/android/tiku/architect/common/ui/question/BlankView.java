/*
 * An EditText for one blank that listens to its own text: each edit calls the answer listener,
 * except text set through setAnswer.
 */
package com.android.tiku.architect.common.ui.question;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.android.tiku.architect.R;
import com.android.tiku.architect.model.Question;

/**
 * 填空题的一个空
 */
public class BlankView extends EditText implements TextWatcher {

    public interface AnswerChangeListener {
        void onAnswerChanged();
    }

    private AnswerChangeListener mListener;

    public BlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
    }

    public void setOption(Question.Option option, int index) {
        // The hint counts from 1, so index 0 shows as the first blank.
        setHint(getResources().getString(R.string.question_ui_blank_hint, index + 1));
    }

    public void setOnAnswerChangeListener(AnswerChangeListener listener) {
        mListener = listener;
    }

    public void setAnswer(String answer) {
        // The listener is detached while setText runs, so filling the text from code does not
        // report a change. The listener is restored afterwards, even if it was null.
        AnswerChangeListener listener = mListener;
        mListener = null;
        setText(answer);
        mListener = listener;
    }

    public String getAnswer() {
        return getText().toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, whether from typing or from setText, as long as a listener is
        // set.
        if (mListener != null) {
            mListener.onAnswerChanged();
        }
    }
}
