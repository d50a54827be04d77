/*
 * Shows an answer card: a grid with one numbered cell per question, colored by whether that
 * question has any answer. onCreateView reads the arguments and splits the wrappers into question
 * cells, skipping group headers and recording for each cell how many headers came before it.
 * Tapping a cell posts a jump message on EventBus, which also carries that header count for the
 * paper type. The submit button posts a submit message that carries whether every question is
 * answered. The button is hidden in recitation mode, and its enabled state can be set before or
 * after the view exists.
 */
package com.android.tiku.architect.frg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.tiku.architect.R;
import com.android.tiku.architect.activity.BaseQuestionActivity;
import com.android.tiku.architect.activity.ExerciseActivity;
import com.android.tiku.architect.common.message.CommonMessage;
import com.android.tiku.architect.model.wrapper.QuestionWrapper;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.DpUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题卡：题号格子（已做/未做），点击跳到该题，提交时带上是否全部做完
 */
public class QuestionAnswerCardFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Reads mQuestions, so the grid shows no cells until onCreateView fills that list.
     */
    public BaseAdapter adapter = new CardAdapter();
    private ArrayList<QuestionWrapper> mWrappers;
    /**
     * Question wrappers only, in wrapper order; an index here is a grid position.
     */
    private List<QuestionWrapper> mQuestions = new ArrayList<>();
    /**
     * Runs parallel to mQuestions and holds the number of group wrappers seen before each
     * question: wrappers G, Q, Q, G, Q give 1, 1, 2.
     */
    private List<Integer> mGroupIndexes = new ArrayList<>();
    private int mType;
    /**
     * Keeps the requested enabled state until the button exists.
     */
    private boolean mSubmitEnable = true;
    private Button mBtnSubmit;

    public static QuestionAnswerCardFragment newInstance(ArrayList<QuestionWrapper> questionWrappers, String title, int type, boolean isLastPage, int exerciseMode) {
        QuestionAnswerCardFragment fragment = new QuestionAnswerCardFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("questionWrappers", questionWrappers);
        bundle.putString("title", title);
        bundle.putInt("type", type);
        bundle.putBoolean("isLastPage", isLastPage);
        bundle.putInt("exerciseMode", exerciseMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only TYPE_QUESTION wrappers are checked, so group wrappers and an empty list both count as
     * all done.
     */
    public static boolean judgeIsAllQuestionDone(List<QuestionWrapper> questionWrappers) {
        for (QuestionWrapper wrapper : questionWrappers) {
            if (wrapper.type == QuestionWrapper.TYPE_QUESTION && !isDone(wrapper)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A question is done when any of its answers has at least one chosen option or at least one
     * non-empty blank; null answers means not done.
     */
    private static boolean isDone(QuestionWrapper wrapper) {
        if (wrapper.answers == null) {
            return false;
        }
        for (QuestionWrapper.Answer answer : wrapper.answers) {
            if (answer.optionAnswers != null && !answer.optionAnswers.isEmpty()) {
                return true;
            }
            if (answer.blankAnswers != null) {
                for (String blank : answer.blankAnswers) {
                    if (!TextUtils.isEmpty(blank)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        mWrappers = bundle.getParcelableArrayList("questionWrappers");
        mType = bundle.getInt("type");
        // Both lists are cleared first because onCreateView can run again when the view is
        // recreated, and appending would duplicate cells.
        mQuestions.clear();
        mGroupIndexes.clear();
        int groups = 0;
        for (QuestionWrapper wrapper : mWrappers) {
            // Only TYPE_GROUP raises the counter; any other wrapper type becomes a question cell.
            if (wrapper.type == QuestionWrapper.TYPE_GROUP) {
                groups++;
            } else {
                mQuestions.add(wrapper);
                mGroupIndexes.add(groups);
            }
        }
        View view = inflater.inflate(R.layout.frg_question_answer_card, container, false);
        ((TextView) view.findViewById(R.id.tv_card_title)).setText(bundle.getString("title"));
        GridView gridView = (GridView) view.findViewById(R.id.gv_answer_card);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        mBtnSubmit = (Button) view.findViewById(R.id.btn_card_submit);
        mBtnSubmit.setOnClickListener(this);
        mBtnSubmit.setEnabled(mSubmitEnable);
        if (bundle.getInt("exerciseMode") == BaseQuestionActivity.TYPE_EXERCISE_RECITATION) {
            mBtnSubmit.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Can be called before the view exists; onCreateView then applies the stored value to the new
     * button.
     */
    public void setSubmitBtnEnable(boolean enable) {
        mSubmitEnable = enable;
        if (mBtnSubmit != null) {
            mBtnSubmit.setEnabled(enable);
        }
    }

    /**
     * The stored shown flag is cleared even when the fragment is no longer added; the back stack
     * is popped only when it is.
     */
    public void finish() {
        EduPrefStore.getInstance().setAnswerCardIsShow(getActivity(), false);
        if (isAdded()) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the index among question cells, not among all wrappers.
        CommonMessage message = new CommonMessage(CommonMessage.Type.QUESTION_ANSWER_CARD_ITEM_JUMP).put("position", position);
        if (mType == ExerciseActivity.TYPE_PAPER) {
            // group_index is the count of group headers before this cell, taken from
            // mGroupIndexes.
            message.put("group_index", mGroupIndexes.get(position));
        }
        EventBus.getDefault().post(message);
    }

    @Override
    public void onClick(View v) {
        // Passes the full wrapper list; judgeIsAllQuestionDone itself skips the group wrappers.
        EventBus.getDefault().post(new CommonMessage(CommonMessage.Type.SUBMIT_HOMEWORK).put("isAllDone", judgeIsAllQuestionDone(mWrappers)));
    }

    private class CardAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mQuestions.size();
        }

        @Override
        public Object getItem(int position) {
            return mQuestions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled TextView when the grid offers one; only new views get centered
            // gravity and the 40 dp height.
            TextView item = (TextView) convertView;
            if (item == null) {
                item = new TextView(parent.getContext());
                item.setGravity(Gravity.CENTER);
                item.setHeight((int) DpUtils.dp2px(parent.getResources(), 40));
            }
            // Cells are numbered from 1, so position 0 shows "1".
            item.setText(String.valueOf(position + 1));
            boolean done = isDone(mQuestions.get(position));
            item.setBackgroundResource(done ? R.color.question_ui_card_done : R.color.question_ui_card_undone);
            item.setTextColor(parent.getResources().getColor(done ? R.color.question_ui_card_done_text : R.color.question_ui_text));
            return item;
        }
    }
}
