/*
 * Shows the name and description of the group held by the "questionWrapper" argument, whose group
 * field must be set.
 */
package com.android.tiku.architect.frg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.tiku.architect.R;
import com.android.tiku.architect.model.wrapper.QuestionWrapper;

/**
 * 试卷中一组题的说明页
 */
public class QuestionTipsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_question_tips, container, false);
        QuestionWrapper questionWrapper = getArguments().getParcelable("questionWrapper");
        ((TextView) view.findViewById(R.id.tv_group_name)).setText(questionWrapper.group.group_name);
        ((TextView) view.findViewById(R.id.tv_group_desc)).setText(questionWrapper.group.group_desc);
        return view;
    }
}
