/*
 * Vertical list of answer options for one question, built from OptionView children, in two modes.
 * setData prepares an answerable panel: it reads the stored answer as option indexes, builds or
 * reuses one child per option with this panel as click handler, and checks the stored choices.
 * Each click then updates that index list by question type and writes it back into the answer.
 * setModel shows a read-only result, where showAnswer makes each child right, half-right, wrong or
 * unchecked by comparing correct letters with the user's letters. Both modes share mChildren and
 * reuse its views while the option count is unchanged.
 */
package com.android.tiku.architect.common.ui.question;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.tiku.architect.R;
import com.android.tiku.architect.activity.BaseQuestionActivity;
import com.android.tiku.architect.dataconverter.ExerciseDataConverter;
import com.android.tiku.architect.model.Question;
import com.android.tiku.architect.model.TopicAnswer;
import com.android.tiku.architect.model.wrapper.QuestionWrapper;
import com.android.tiku.architect.theme.IThemable;
import com.android.tiku.architect.theme.ThemePlugin;
import com.android.tiku.architect.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 显示选项数据
 */
public class OptionPanel extends LinearLayout implements IThemable, View.OnClickListener {

    public static final String TAG = "OptionPanel";

    private LayoutInflater mLayoutInflater;
    private List<OptionView> mChildren;

    /**
     * Set by both setData and setModel; topicAnswer serves setModel, and qtype, answerArray and
     * answer serve setData.
     */
    private Question.Topic topic;
    private TopicAnswer topicAnswer;

    private int qtype;
    /**
     * Chosen option indexes, 0-based, kept in step with the checked children and written back to
     * answer after each click.
     */
    private List<Integer> answerArray;
    private QuestionWrapper.Answer answer;
    private ViewPager viewPager;

    public OptionPanel(Context context) {
        super(context);
        init(context);
    }

    public OptionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OptionPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        mLayoutInflater = LayoutInflater.from(context);
        mChildren = new ArrayList<>();
        applyTheme();
    }

    /**
     * 初始化数据 和 点击事件
     *
     * @param topic
     * @param answer
     */
    public void setData(Question.Topic topic, QuestionWrapper.Answer answer, ViewPager pager) {
        // Rejected input changes nothing, so the panel keeps showing its previous options.
        if (topic == null || answer == null || topic.option_list.size() == 0) {
            LogUtils.d(TAG, "options or answer is null");
            return;
        }
        this.topic = topic;
        this.answer = answer;
        qtype = answer.qtype;
        answerArray = ExerciseDataConverter.parseAnswerToIndex(answer.optionAnswers);
        viewPager = pager;
        initView();
    }

    /**
     * 只用于显示数据,无点击事件
     *
     * @param topic
     * @param answer
     */
    public void setModel(Question.Topic topic, TopicAnswer answer, boolean showAnswer, ViewPager pager) {
        // The fields are stored before the null check, so a null topic still replaces the previous
        // one; without showAnswer the existing children are left as they are.
        this.topic = topic;
        this.topicAnswer = answer;
        viewPager = pager;
        if (topic == null) {
            return;
        }
        if (showAnswer) {
            analysisAnswerAndShow();
        }

    }

    /**
     * 解析答案
     */
    private void analysisAnswerAndShow() {
        List<Question.Option> options = topic.option_list;

        // answer_option holds the correct letters separated by commas, for example "A,C", which
        // are compared with the letters made from option positions.
        String[] rightArray = topic.answer_option.split(",");

        List<String> userAnswer;
        if (topicAnswer == null) {
            userAnswer = null;
        } else {
            userAnswer = topicAnswer.answer;
        }
        List<String> rightAnswer = Arrays.asList(rightArray);

        // Views are built again when the topic has another number of options.
        if (mChildren.size() != options.size()) {
            removeAllViews();
            mChildren.clear();
        }
        if (mChildren.size() == 0) {
            for (int i = 0; i < options.size(); i++) {
                OptionView oView = (OptionView) mLayoutInflater.inflate(R.layout.view_option_view, null);
                OptionWrapper oWrapper = getAnalysisOptionWrapper(i, userAnswer, rightAnswer);
                oView.setModel(oWrapper, true);
                oView.setOnClickListener(null);
                mChildren.add(oView);
                addView(oView);
            }
        } else {
            // Views are reused by position.
            for (int i = 0; i < options.size(); i++) {
                OptionView oView = mChildren.get(i);
                OptionWrapper oWrapper = getAnalysisOptionWrapper(i, userAnswer, rightAnswer);
                oView.setModel(oWrapper, true);
                oView.setOnClickListener(null);
            }
        }
    }

    /**
     * Option i is named by the letter i places after 'A', so 0 gives "A" and 2 gives "C". With a
     * user answer, a correct option gets ISRIGHT_TRUE, changed to ISRIGHT_HALF_TRUE when the user
     * also picked it and is_right is 0 or 1; a picked wrong option gets ISRIGHT_FALSE and the rest
     * ISRIGHT_UNCHECK. For right A,B, user A,C and is_right 0: A half-true, B true, C false, D
     * unchecked. Without a user answer, only correct options are marked.
     */
    private OptionWrapper getAnalysisOptionWrapper(int i, List<String> user, List<String> right) {
        OptionWrapper wrapper = new OptionWrapper();
        wrapper.qtype = topic.qtype;
        wrapper.index = i;
        String option = String.valueOf((char) (i + (int) 'A'));

        if (user != null && user.size() != 0) {
            if (right.contains(option)) {
                wrapper.isRight = OptionView.ISRIGHT_TRUE;
                //获取其中一个,或只有一个
                if ((topicAnswer.is_right == 0 || topicAnswer.is_right == 1) && user.contains(option)) {
                    wrapper.isRight = OptionView.ISRIGHT_HALF_TRUE;
                }
            } else if (user.contains(option)) { //答案中不包含 但选择列表中包含
                wrapper.isRight = OptionView.ISRIGHT_FALSE;
            } else {
                wrapper.isRight = OptionView.ISRIGHT_UNCHECK;
            }
        } else { //没有选
            if (right.contains(option)) {
                wrapper.isRight = OptionView.ISRIGHT_TRUE;
            } else {
                wrapper.isRight = OptionView.ISRIGHT_UNCHECK;
            }
        }

        wrapper.option = topic.option_list.get(i);

        return wrapper;
    }


    private void initView() {
        // A different option count discards all children, so the next branch builds a fresh set.
        if (mChildren.size() != topic.option_list.size()) {
            removeAllViews();
            mChildren.clear();
        }
        if (mChildren.size() == 0) {
            for (int i = 0; i < topic.option_list.size(); i++) {
                OptionView oView = (OptionView) mLayoutInflater.inflate(R.layout.view_option_view, null);
                OptionWrapper oWrapper = getOptionWrapper(i);
                oView.setTag(i);
                oView.setOnClickListener(this);
                oView.setModel(oWrapper, false);
                mChildren.add(oView);
                // Adding at position i keeps children in option order, which the tags and
                // answerArray indexes depend on.
                addView(oView, i);
            }
        } else {
            // Views are reused by position here too, tagged and unchecked as new ones are.
            for (int i = 0; i < topic.option_list.size(); i++) {
                OptionView oView = mChildren.get(i);
                OptionWrapper oWrapper = getOptionWrapper(i);
                oView.setTag(i);
                // Reused children are unchecked first so that checks from the previous question do
                // not survive; setOptionState then checks the stored answers.
                oView.setChecked(false);
                oView.setOnClickListener(this);
                oView.setModel(oWrapper, false);
            }
        }

        setOptionState(true);
    }

    private OptionWrapper getOptionWrapper(int i) {
        OptionWrapper wrapper = new OptionWrapper();
        wrapper.qtype = topic.qtype;
        wrapper.index = i;
        wrapper.isRight = OptionView.ISRIGHT_UNCHECK;
        wrapper.option = topic.option_list.get(i);
        return wrapper;
    }


    /**
     * Every index in answerArray must be below the number of children, or get throws.
     */
    private void setOptionState(boolean ischecked) {
        if (answerArray != null) {
            if (answerArray.size() > 0) {
                for (int i = 0; i < answerArray.size(); i++) {
                    mChildren.get(answerArray.get(i)).setChecked(ischecked);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        OptionView optionView = (OptionView) v;
        // The tag is the option index set in initView.
        int index = (int) optionView.getTag();
        switch (qtype) {
            // These two types toggle the clicked option; the Integer cast makes remove drop the
            // value index rather than the element at that position.
            case BasePanel.TYPE_MULT_CHOICE:
            case BasePanel.TYPE_INDEFINITE_TERM_CHOICE:
                if (optionView.isChecked()) {
                    optionView.setChecked(false);
                    answerArray.remove((Integer) index);
                } else {
                    optionView.setChecked(true);
                    answerArray.add(index);
                }
                break;
            // These types keep one choice: a new choice unchecks all stored ones and replaces the
            // list, while clicking the checked option keeps it. The pager then advances one page
            // when auto switching is on and a next page exists, for example from item 3 of 5 to
            // item 4, but never past the last item.
            case BasePanel.TYPE_SINGLE_CHOICE:
            case BasePanel.TYPE_JUDGING:
                if (!optionView.isChecked()) {
                    setOptionState(false);
                    answerArray.clear();
                    optionView.setChecked(true);
                    answerArray.add(index);
                }
                //自动跳题
                if (viewPager != null && BaseQuestionActivity.sIsAutoSwitch) {
                    int currentItem = viewPager.getCurrentItem();
                    if (currentItem + 1 < viewPager.getAdapter().getCount()) {
                        viewPager.setCurrentItem(currentItem + 1);
                    }
                }
                break;
        }

        // Runs for every click, including types outside the switch, which leave answerArray
        // unchanged.
        ExerciseDataConverter.writeToAnswer(answer, answerArray);
    }


    @Override
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    @Override
    public boolean isThemeEnable() {
        return true;
    }

    @Override
    public void applyTheme() {
    }
}
