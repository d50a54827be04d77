/*
 * Shows one sub-question (topic) of a question group, either as an answer form or, when the
 * wrapper's isShowAnswer is nonzero, together with the correct answer, the user's answer,
 * statistics and analysis. setModel stores the wrapper through BasePanel.setModel, takes the topic
 * at the given index, then builds the header index, the input or answer widgets, and the
 * statement. initOptions picks widgets by topic type. In answer mode it first has initAnalysis
 * record the user's answer in the wrapper's topicAnswers map, keyed by topic id, and
 * showAnswerAndSolution reads that map back. A bottom_show_answer event for the same question id
 * reruns initOptions, so a changed isShowAnswer takes effect without a new setModel.
 */
package com.android.tiku.architect.common.ui.question;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.android.tiku.architect.R;
import com.android.tiku.architect.dataconverter.ExerciseDataConverter;
import com.android.tiku.architect.model.ContentProxy;
import com.android.tiku.architect.model.Question;
import com.android.tiku.architect.model.TopicAnswer;
import com.android.tiku.architect.model.UserQuestionAnswerStatistics;
import com.android.tiku.architect.model.wrapper.QuestionWrapper;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.theme.ThemePlugin;
import com.android.tiku.architect.utils.StringUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

public class AnswerPanel extends BasePanel implements Serializable {

    /**
     * Proxy that renders the statement; it is either the topic's own contentProxy or one created
     * in render.
     */
    private ContentProxy mContentProxy;
    /**
     * Sub-question picked by index in setModel; initOptions and render both check it for null.
     */
    private Question.Topic topic;
    /**
     * Pager handed on to the option panel in initOptions.
     */
    private ViewPager mVp;
    private int index;//当前小题,在一个大题下的index

    public AnswerPanel(Context context) {
        super(context);
    }

    public AnswerPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化UI界面
     *
     * @param questionWrapper :大题
     * @param index           ：某一个小题
     * @param vp              ：所在的ViewPager
     */
    public void setModel(QuestionWrapper questionWrapper, int index, ViewPager vp) {
        // Must run first: it sets mModel and mQuestion, which every following step reads.
        super.setModel(questionWrapper, vp);
        this.mVp = vp;
        this.index = index;//表示某一个小题
        // index must lie inside topic_list, or get throws IndexOutOfBoundsException.
        topic = mQuestion.topic_list.get(index);
        initHeaderQuestionIndex();
        initOptions();
        render();
    }


    /**
     * 根据试题类型初始化试题UI
     */
    private void initOptions() {
        Question.Topic topic = this.topic;
        if (topic != null) {
            // Runs before the widgets are filled so that, in answer mode, topicAnswers already
            // holds this topic's entry when the option panel is given it below.
            initAnalysis(topic);
            switch (topic.qtype) {
                case TYPE_SINGLE_CHOICE:
                case TYPE_MULT_CHOICE:
                case TYPE_INDEFINITE_TERM_CHOICE:
                case TYPE_JUDGING:
                    llytBlankPanel.setVisibility(GONE);
                    llytCaseView.setVisibility(GONE);
                    indexDivider1.setVisibility(GONE);
                    // 0 means answering mode: the option panel gets the editable Answer at this
                    // index. Otherwise it gets the recorded TopicAnswer and the flag true.
                    if (mModel.isShowAnswer == 0) {
                        llytOptionPanel.setData(topic, mModel.answers.get(index), mVp);
                    } else {
                        llytOptionPanel.setModel(topic, mModel.topicAnswers.get(topic.id), true, mVp);
                    }
                    break;
                case TYPE_COMPLETION://填空题
                    llytOptionPanel.setVisibility(GONE);
                    llytCaseView.setVisibility(GONE);
                    // The blank panel gets the whole wrapper because it reads and writes the blank
                    // texts of answers.get(0).
                    llytBlankPanel.setData(topic.option_list, mModel);
                    indexDivider1.setVisibility(GONE);//隐藏底部分隔线
                    break;
                case TYPE_SHORT_ANSWER:
                case TYPE_CASE:
                    llytOptionPanel.setVisibility(GONE);
                    llytBlankPanel.setVisibility(GONE);
                    // Short-answer and case layouts hide the upper divider and show the lower one
                    // instead.
                    indexDivider.setVisibility(GONE);
                    indexDivider1.setVisibility(VISIBLE);
                    if (mModel.isShowAnswer == 0) {
                        llytCaseView.setData(mModel.answers.get(index));
                    } else {//查看解析时不能输入答案
                        llytCaseView.setVisibility(GONE);
                        llytCaseView.setEnable(false);
                    }
                    break;
            }
        }
    }

    /**
     * 初始化solution analysis layout
     */
    private void initAnalysis(Question.Topic topic) {
        // In answering mode topicAnswers is left untouched and nothing is recorded.
        if (mModel.isShowAnswer == 0) {//非答案
            rlytAnswerAnalysisLayout.setVisibility(GONE);
            return;
        }
        // Created lazily so the put below has a map to write into.
        if (mModel.topicAnswers == null) {
            mModel.topicAnswers = new HashMap<>();
        }
        rlytAnswerAnalysisLayout.setVisibility(VISIBLE);
        TopicAnswer topicAnswer;
        // An existing entry is updated in place, so fields set on it earlier, such as
        // mContentProxy, are kept.
        if (mModel.topicAnswers.containsKey(topic.id)) {//已经存在则持有该引用
            topicAnswer = mModel.topicAnswers.get(topic.id);
        } else {
            topicAnswer = new TopicAnswer();
        }
        topicAnswer.id = topic.id;
        topicAnswer.question_id = mModel.questionId;
        // Completion answers come from the first entry, where BlankPanel writes them. Choice,
        // short-answer and case answers are read per topic below.
        QuestionWrapper.Answer answer = mModel.answers.get(0);
        switch (topic.qtype) {
            case TYPE_SINGLE_CHOICE:
            case TYPE_MULT_CHOICE:
            case TYPE_INDEFINITE_TERM_CHOICE:
            case TYPE_JUDGING:
                // Stores a reference to the Answer's optionAnswers list, not a copy.
                topicAnswer.answer = mModel.answers.get(index).optionAnswers;
                break;
            case TYPE_COMPLETION:
                // Arrays.asList returns a fixed-size list backed by the array, so later writes to
                // blankAnswers show through this list.
                topicAnswer.answer = Arrays.asList(answer.blankAnswers);
                break;
            case TYPE_SHORT_ANSWER:
            case TYPE_CASE:
                //简答题和案例题按小题取答案
                answer = mModel.answers.get(index);
                topicAnswer.answer = Arrays.asList(answer.blankAnswers);
                break;
        }
        // Put again even for an existing entry; the key stays topic.id.
        mModel.topicAnswers.put(topic.id, topicAnswer);
        showAnswerAndSolution(topic);
    }

    /**
     * 初始化显示正确答案及用户答案
     */
    private void showAnswerAndSolution(Question.Topic topic) {
        rlytAnswerAnalysisLayout.setVisibility(VISIBLE);
        // Switches on the parent question's qtype, while initOptions switches on the topic's
        // qtype.
        switch (mModel.question.qtype) {
            case TYPE_SINGLE_CHOICE:
            case TYPE_MULT_CHOICE:
            case TYPE_INDEFINITE_TERM_CHOICE:
            case TYPE_JUDGING:
                // Without a map the choice view still gets the topic, with no user answer.
                if (mModel.topicAnswers != null) {
                    llytSolutionChoiceAnswer.setModel(topic, mModel.topicAnswers.get(topic.id));
                } else {
                    llytSolutionChoiceAnswer.setModel(topic, null);
                }
                llytShortRightAnswer.setVisibility(GONE);
                llytShortUserAnswer.setVisibility(GONE);
                break;
            case TYPE_COMPLETION:
                llytSolutionChoiceAnswer.setVisibility(GONE);
                showBlankRightAnswer(topic);
                if (mModel.topicAnswers != null) {
                    showBlankUserAnswer(mModel.topicAnswers.get(topic.id));
                } else {
                    this.llytShortUserAnswer.setVisibility(GONE);
                }
                break;
            // Short answers show only the user's answer; the right-answer row is hidden.
            case TYPE_SHORT_ANSWER:
                llytShortRightAnswer.setVisibility(GONE);
                llytSolutionChoiceAnswer.setVisibility(GONE);
                if (mModel.topicAnswers != null) {
                    showCaseUserAnswer(mModel.topicAnswers.get(topic.id));
                } else {
                    this.llytShortUserAnswer.setVisibility(GONE);
                }
                break;
            case TYPE_CASE:
                llytSolutionChoiceAnswer.setVisibility(GONE);
                showCaseRightAnswer(topic);
                if (mModel.topicAnswers != null) {
                    showCaseUserAnswer(mModel.topicAnswers.get(topic.id));
                } else {
                    this.llytShortUserAnswer.setVisibility(GONE);
                }
                break;
        }
        // Statistics and analysis are shown for every question type.
        this.showStatistic(topic);
        showAnalysis(topic);
    }

    /**
     * 显示正确答案填空题
     */
    private void showBlankRightAnswer(Question.Topic topic) {
        llytShortRightAnswer.setTitle(getResources().getString(R.string.right_answer));
        StringBuilder answer = new StringBuilder();
        // Joins the option contents with ";", e.g. options "a", "b", "c" give "a;b;c".
        for (int i = 0; i < topic.option_list.size(); i++) {
            answer.append(topic.option_list.get(i).content);
            if (i < topic.option_list.size() - 1) {
                answer.append(";");
            }
        }
        // The proxy is cached on the topic, so once it exists the joined text built above is not
        // used.
        if (topic.answerProxy == null) {
            topic.answerProxy = new ContentProxy(answer.toString());
        }
        llytShortRightAnswer.setText(topic.answerProxy);
    }

    /**
     * 显示用户答案填空题
     */
    private void showBlankUserAnswer(TopicAnswer topicAnswer) {
        if (null == topicAnswer) {
            llytShortUserAnswer.setVisibility(GONE);
        } else {
            llytShortUserAnswer.setTitle(getResources().getString(R.string.user_answer));
            StringBuilder answer = new StringBuilder();
            // Joins the blanks with ";": blanks "x", "", "z" give "x;;z". Two empty blanks give
            // ";", which is not empty and so is not replaced below.
            for (int i = 0; i < topicAnswer.answer.size(); i++) {
                answer.append(topicAnswer.answer.get(i));
                if (i < topicAnswer.answer.size() - 1) {
                    answer.append(";");
                }
            }
            if (StringUtils.isEmpty(answer.toString()))
                answer.append(getResources().getString(R.string.u_undo_this_question));
            // Built only once per TopicAnswer; later calls show the cached text even if the answer
            // list has changed since.
            if (topicAnswer.mContentProxy == null) {
                topicAnswer.mContentProxy = new ContentProxy(answer.toString());
            }
            llytShortUserAnswer.setText(topicAnswer.mContentProxy);
        }
    }

    /**
     * 显示正确答案简答题
     */
    private void showCaseRightAnswer(Question.Topic topic) {
        llytShortRightAnswer.setTitle(getResources().getString(R.string.right_answer));
        if (topic.answerProxy == null) {
            // The correct answer of a case question is the topic's answer_option text, cached on
            // the topic.
            topic.answerProxy = new ContentProxy(topic.answer_option);
        }
        llytShortRightAnswer.setText(topic.answerProxy);
    }

    /**
     * 显示用户答案简答题
     */
    private void showCaseUserAnswer(TopicAnswer topicAnswer) {
        if (null == topicAnswer) {
            llytShortUserAnswer.setVisibility(GONE);
        } else {
            llytShortUserAnswer.setTitle(getResources().getString(R.string.user_answer));
            // The text is computed only on the first call for this TopicAnswer and reused
            // afterwards.
            if (topicAnswer.mContentProxy == null) {
                StringBuilder answer = new StringBuilder();
                // Falls back to answer_str when the answer list is null or empty, and to "" when
                // that is null too.
                if (topicAnswer.answer == null || topicAnswer.answer.size() == 0) {
                    answer.append(topicAnswer.answer_str == null ? "" : topicAnswer.answer_str);
                } else {
                    for (int i = 0; i < topicAnswer.answer.size(); i++) {
                        answer.append(topicAnswer.answer.get(i));
                        if (i < topicAnswer.answer.size() - 1) {
                            answer.append(";");
                        }
                    }
                }

                // An empty result is replaced by the "not answered" string so the row is never
                // blank.
                if (StringUtils.isEmpty(answer.toString()))
                    answer.append(getResources().getString(R.string.u_undo_this_question));
                topicAnswer.mContentProxy = new ContentProxy(answer.toString());
            }
            llytShortUserAnswer.setText(topicAnswer.mContentProxy);
        }
    }

    /*
     * 做题人数与正确率
     */
    private void showStatistic(Question.Topic topic) {
        // Hidden when there is no statistics map or no entry for this topic's id.
        if (mModel.statistics == null) {
            this.llytStatistic.setVisibility(GONE);
        } else {
            UserQuestionAnswerStatistics statisticModel = mModel.statistics.get(topic.id);
            if (statisticModel == null) {
                this.llytStatistic.setVisibility(GONE);
            } else {
                this.llytStatistic.setTitle("统        计:");
                StringBuilder sb = new StringBuilder();
                // Shows the answer count and the correct-rate value, each appended exactly as
                // stored.
                sb.append("共被作答").append(statisticModel.answer_amount).append("次，").append("正确率为").append(statisticModel.right_answer_percent);
                this.llytStatistic.setText(sb.toString());
            }
        }
    }

    /**
     * 显示解析
     */
    private void showAnalysis(Question.Topic topic) {
        // The analysis view also receives the current box id read from preferences.
        llytAnalysis.setModel(topic, mModel, EduPrefStore.getInstance().getCurrentBoxId(getContext()));
    }

    @Override
    public void onBottomShowAnswer(long questionId) {
        // mModel is checked because the panel is on the bus from attach onward and can receive an
        // event before setModel has run.
        if (mModel != null && questionId == mModel.questionId) {
            this.initOptions();
        }
    }

    /**
     * 渲染试题
     */
    public void render() {
        if (null != topic) {//非组合的简答题且没有原文时，隐藏题干
            // A single short-answer question with empty question content hides the statement. The
            // check uses the question's content, while the text shown below is the topic's.
            if (mModel.question.is_multi == 0 && mModel.question.qtype == TYPE_SHORT_ANSWER && StringUtils.isEmpty(mModel.question.content)) {
                this.itvStatement.setVisibility(GONE);
            } else {
                String content = topic.content;
                // Prefers the topic's cached proxy; a newly created one is kept only in this
                // panel's field, not on the topic.
                this.mContentProxy = topic.contentProxy;
                if (null == this.mContentProxy) {
                    this.mContentProxy = new ContentProxy(content);
                }
                // The tag comes from the topic's type through ExerciseDataConverter.
                itvStatement.setTag(ExerciseDataConverter.getQuestionTag(topic.qtype));
                this.mContentProxy.setView(this.itvStatement);
            }
        } else {
            this.itvStatement.setVisibility(GONE);
        }
    }

    private void initHeaderQuestionIndex() {
        // Only grouped questions show a header. Example: startTopicIndex 3 and index 0 give "3-1",
        // shown with topicTotalCount.
        if (mModel.question.is_multi == 0) {
            this.headerQuestionIndex.setVisibility(GONE);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(mModel.startTopicIndex).append("-").append(index + 1);
            headerQuestionIndex.setIndex(sb.toString(), mModel.topicTotalCount);
            headerQuestionIndex.setTitle(mModel.titleName);
        }

    }

    @Override
    public void applyTheme() {
        // Also runs from BasePanel's constructor, so it may use only the theme plugin and no
        // AnswerPanel field.
        getThemePlugin().applyBackgroundColor(this, R.color.bg_question_panel);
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
