/*
 * Abstract scrollable base for question panels. Each constructor inflates view_question_panel into
 * the panel, binds the shared child views through Butter Knife and applies the theme. Subclasses
 * call setModel to store the question wrapper and its question, then fill the bound views. While
 * attached to a window the panel listens on the default EventBus for QuestionMessage events on the
 * main thread and forwards bottom_show_answer and more_auto_show_answer to hooks that do nothing
 * here. The type constants are the qtype values subclasses switch on.
 */
package com.android.tiku.architect.common.ui.question;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.message.QuestionMessage;
import com.android.tiku.architect.model.Question;
import com.android.tiku.architect.model.wrapper.QuestionWrapper;
import com.android.tiku.architect.theme.IThemable;
import com.android.tiku.architect.theme.ThemePlugin;

import de.greenrobot.event.EventBus;

public abstract class BasePanel extends ScrollView implements IThemable {

    public static final int TYPE_SINGLE_CHOICE = 0;//单选
    public static final int TYPE_MULT_CHOICE = 1;//多选
    public static final int TYPE_INDEFINITE_TERM_CHOICE = 2;//不定项选择
    public static final int TYPE_JUDGING = 3;//判断题
    public static final int TYPE_COMPLETION = 4;//填空题
    public static final int TYPE_SHORT_ANSWER = 5;//简答题
    public static final int TYPE_CASE = 6;//案例

    /**
     * mModel and mQuestion stay null until setModel receives a non-null wrapper.
     */
    LayoutInflater mLayoutInflater;
    Question mQuestion;
    QuestionWrapper mModel;
    /**
     * Filled by ButterKnife.bind in init and cleared by the binder's unbind.
     */
    @Bind(R.id.header_question_index)
    QuestionIndex headerQuestionIndex;
    @Bind(R.id.itv_statement)
    ImageTextView itvStatement;
    @Bind(R.id.llyt_option_panel)
    OptionPanel llytOptionPanel;
    @Bind(R.id.llyt_blank_panel)
    BlankPanel llytBlankPanel;
    @Bind(R.id.llyt_case_view)
    CaseView llytCaseView;
    @Bind(R.id.index_divider)
    View indexDivider;
    @Bind(R.id.index_divider_1)
    View indexDivider1;

    //answer analysis layout相关
    @Bind(R.id.llyt_solution_choice_answer)
    SolutionChoiceAnswerView llytSolutionChoiceAnswer;
    @Bind(R.id.llyt_short_right_answer)
    SolutionShortAnswerTextView llytShortRightAnswer;
    @Bind(R.id.llyt_short_user_answer)
    SolutionShortAnswerTextView llytShortUserAnswer;
    @Bind(R.id.llyt_statistic)
    SolutionChoiceTextView llytStatistic;
    @Bind(R.id.llyt_Analysis)
    SolutionAnalysisLayout llytAnalysis;
    @Bind(R.id.rlyt_answer_analysis_layout)
    LinearLayout rlytAnswerAnalysisLayout;


    public BasePanel(Context context) {
        super(context);
        init(context);
    }

    public BasePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BasePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Both dimensions wrap content, set before inflation.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mLayoutInflater = LayoutInflater.from(context);
        // Attaches the inflated layout to this panel, so the bound views are its children.
        mLayoutInflater.inflate(R.layout.view_question_panel, this, true);
        setVerticalScrollBarEnabled(false);//隐藏滚动条
        // Must follow inflation, or the required views would not be found.
        ButterKnife.bind(this);
        // Runs inside the constructor, before subclass field initializers, so overrides must not
        // depend on subclass fields.
        applyTheme();
    }

    /**
     * 设置大题数据
     *
     * @param questionWrapper：大题
     */
    public void setModel(QuestionWrapper questionWrapper, ViewPager viewPager) {
        // A null wrapper is only logged; the previous model, if any, stays in place.
        if (questionWrapper == null) {
            Log.w(getClass().getSimpleName(), "question panel model is null");
            return;
        }
        mModel = questionWrapper;
        mQuestion = mModel.question;
    }

    /**
     * The panel is on the bus while it is attached: registered here and unregistered in
     * onDetachedFromWindow, so a re-attached panel gets events again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering first stops events reaching a detached panel.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();

    }

    /**
     * EventBus delivers this handler on the main thread, so it may touch views directly; other
     * message types are ignored.
     */
    public void onEventMainThread(QuestionMessage event) {
        switch (event.type) {
            case bottom_show_answer:
                // The id arrives as a Long and is unboxed on the call, so a null value would throw
                // a NullPointerException.
                Long qId = (Long) event.get("qId");
                onBottomShowAnswer(qId);
                break;
            case more_auto_show_answer:
                onMoreAutoShowAnswer();
                break;
        }
    }

    /**
     * No-op hook; AnswerPanel overrides it.
     */
    public void onBottomShowAnswer(long questionId) {
    }

    /**
     * No-op hook; no override of it exists among these classes.
     */
    public void onMoreAutoShowAnswer() {

    }

    @Override
    public void applyTheme() {
    }

    @Override
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    @Override
    public boolean isThemeEnable() {
        return true;
    }
}
