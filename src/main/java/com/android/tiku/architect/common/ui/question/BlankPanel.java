/*
 * Vertical list of blank inputs for a fill-in-the-blank topic, one BlankView per option. setData
 * keeps the options and the question wrapper and builds or refreshes the children; each child
 * shows the saved text from the first answer's blankAnswers array at its own index. The panel
 * listens to every child, and onAnswerChanged copies all children's text back into that same
 * array, which AnswerPanel later reads. With isShowAnswer equal to 1 the children are disabled.
 */
package com.android.tiku.architect.common.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.tiku.architect.R;
import com.android.tiku.architect.model.Question;
import com.android.tiku.architect.model.wrapper.QuestionWrapper;
import com.android.tiku.architect.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class BlankPanel extends LinearLayout implements BlankView.AnswerChangeListener {
    public static final String TAG = "BlankPanel";
    private LayoutInflater mLayoutInflater;
    private List<Question.Option> options;
    private QuestionWrapper questionWrapper;
    /**
     * Same order as the child views, so index i here matches option i and blankAnswers[i].
     */
    private List<BlankView> mChildren;

    public BlankPanel(Context context) {
        super(context);
        init(context);
    }

    public BlankPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BlankPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);//必须要指定一下子view的排列模式
        mLayoutInflater = LayoutInflater.from(context);
        mChildren = new ArrayList<>();
    }

    public void setData(List<Question.Option> options, QuestionWrapper questionWrapper) {
        // Null or empty input is only logged; the earlier data and views stay as they were.
        if (options == null || questionWrapper == null || options.size() == 0)
            LogUtils.d(TAG, "options or answer is null");
        else {
            this.questionWrapper = questionWrapper;
            this.options = options;
            this.initView();
        }
    }

    /**
     * 渲染选项：（options，答案--答案集合）
     */
    private void initView() {
        // The array needs at least options.size() entries, or answers[i] below throws
        // ArrayIndexOutOfBoundsException.
        String[] answers = questionWrapper.answers.get(0).blankAnswers;

        // Children are created on the first call and whenever the option count changes. Otherwise
        // later calls reuse them by index.
        if (mChildren.size() != options.size()) {
            removeAllViews();
            mChildren.clear();
        }
        if (mChildren.size() == 0) {
            for (int i = 0; i < options.size(); i++) {
                // Inflated without a parent and attached by addView below at position i.
                BlankView blankView = (BlankView) mLayoutInflater.inflate(R.layout.view_blank_view, null);
                blankView.setOption(options.get(i), i);
                blankView.setOnAnswerChangeListener(this);

                String answer = answers[i];
                blankView.setAnswer(answer);
                // Disabled in answer mode. A reused view is enabled again below.
                if (questionWrapper.isShowAnswer == 1) {
                    blankView.setEnabled(false);
                }
                mChildren.add(blankView);
                addView(blankView, i);
            }
        } else {
            for (int i = 0; i < options.size(); i++) {
                BlankView blankView = mChildren.get(i);
                blankView.setOption(options.get(i), i);
                blankView.setOnAnswerChangeListener(this);

                String answer = answers[i];
                blankView.setAnswer(answer);
                // Reused views are enabled or disabled on every call, so switching back out of
                // answer mode enables them again.
                blankView.setEnabled(questionWrapper.isShowAnswer != 1);
            }
        }
    }

    @Override
    public void onAnswerChanged() {
        // Rewrites every blank on each change, not only the edited one; index i of the array must
        // exist for each child.
        for (int i = 0; i < mChildren.size(); i++) {
            BlankView blankView = mChildren.get(i);
            String answer = blankView.getAnswer();
            questionWrapper.answers.get(0).blankAnswers[i] = answer;
        }
    }
}
