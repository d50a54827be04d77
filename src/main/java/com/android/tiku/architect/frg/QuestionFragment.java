/*
 * Shows one question through a QuestionLayout. The wrapper comes from the "questionWrapper"
 * argument unless setModel supplied one earlier. setModel stores the wrapper and, once the layout
 * exists, binds it to the layout along with the host activity's ViewPager.
 */
package com.android.tiku.architect.frg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.tiku.architect.R;
import com.android.tiku.architect.activity.BaseQuestionActivity;
import com.android.tiku.architect.common.ui.QuestionLayout;
import com.android.tiku.architect.model.wrapper.QuestionWrapper;

/**
 * 一道题：答案写回传入的 QuestionWrapper
 */
public class QuestionFragment extends Fragment {
    private QuestionLayout mQuestionLayout;
    private QuestionWrapper mQuestionWrapper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A wrapper passed to setModel before the view was built takes precedence over the
        // argument copy.
        if (mQuestionWrapper == null) {
            mQuestionWrapper = getArguments().getParcelable("questionWrapper");
        }
        mQuestionLayout = (QuestionLayout) inflater.inflate(R.layout.frg_question, container, false);
        setModel(mQuestionWrapper);
        return mQuestionLayout;
    }

    public void setModel(QuestionWrapper questionWrapper) {
        mQuestionWrapper = questionWrapper;
        if (mQuestionLayout != null) {
            // The cast requires the host activity to be a BaseQuestionActivity.
            mQuestionLayout.setModel(this, questionWrapper, ((BaseQuestionActivity) getActivity()).getViewPager());
        }
    }
}
