/*
 * Renders a question that holds one topic: a heading with title and position, the statement, an
 * option or blank-fill area, and, when answers are shown, the user's answer, the right answer,
 * statistics and analysis. setModel first runs the superclass setModel. It then calls
 * initHeaderQuestionIndex to choose the statement and cache its ContentProxy, initOptions to fill
 * the answer areas, and render to bind the statement. onBottomShowAnswer re-runs initOptions for
 * the matching question. ContentProxy objects are cached on the question, topic and TopicAnswer,
 * so text is built only the first time. Multi-topic questions show only the statement.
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

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 实现简单题目的阅读，不支持拆分小题显示
 * <li>
 *
 * <ol>
 * 题目统计：该道题被所有人做过的概要数据
 * </ol>
 *
 * <ol>
 * 答案区域
 * </ol>
 *
 * <ol>
 * 题目解析：题目的解析
 * </ol>
 *
 *
 */
public class QuestionPanel extends BasePanel {

    public static final String TAG = "QuestionPanel";

    private ViewPager mVp;

    /**
     * This is set by initHeaderQuestionIndex and read by render, so those two calls must keep that
     * order.
     */
    private ContentProxy mContentProxy;

    public QuestionPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QuestionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionPanel(Context context) {
        super(context);
    }




    @Override
    public void setModel(QuestionWrapper questionWrapper, ViewPager vp) {
        super.setModel(questionWrapper, vp);
        mVp = vp;

        initHeaderQuestionIndex();
        initOptions();
        render();

    }






    // ****************************************************************************************
    //
    // 处理不同类型的题目View渲染
    //
    // ****************************************************************************************
    /**
     * 设置题目的标题和数字索引
     */
    private void initHeaderQuestionIndex() {


        String content;

        // A multi-topic question hides the position header and always uses the question's own
        // content.
        if(mQuestion.is_multi != 0) {
            headerQuestionIndex.setVisibility(GONE);
            content = mQuestion.content;
            if (mQuestion.contentProxy == null) {
                mQuestion.contentProxy = new ContentProxy(content);
            }
            mContentProxy = mQuestion.contentProxy;
        }else {
            // Short-answer and case questions prefer the question content, while other types take
            // the first topic's content.
            if(mQuestion.qtype == TYPE_SHORT_ANSWER ||
                    mQuestion.qtype == TYPE_CASE) {
                content = mQuestion.content;

                // 题目内容为空时取第一个小题的内容
                if (StringUtils.isEmpty(content)) {
                    content = mQuestion.topic_list.get(0).content;
                }

            }else {
                content =  mQuestion.topic_list.get(0).content;
            }


            headerQuestionIndex.setTitle(mQuestion.title);


            // 非多小题时显示该题在大题中的位置
            int index = mModel.startTopicIndex;
            int total = mModel.topicTotalCount;
            headerQuestionIndex.setIndex(index, total);

            // A proxy already cached on the question wins, so the content chosen above only
            // matters the first time.
            if (mQuestion.contentProxy == null) {
                mQuestion.contentProxy = new ContentProxy(content);
            }
            mContentProxy = mQuestion.contentProxy;




        }
    }



    /**
     * 初始化答案区域
     *
     * @param topic 选项题模型
     */
    private void initAnswer(Question.Topic topic) {

        // The answer/analysis area stays hidden while answers are not shown, and for questions
        // whose is_multi is exactly 1.
        if(mModel.isShowAnswer == 0 || mModel.question.is_multi == 1) {
            rlytAnswerAnalysisLayout.setVisibility(GONE);
            return;
        }

        rlytAnswerAnalysisLayout.setVisibility(VISIBLE);
        if (mModel.topicAnswers == null) {
            mModel.topicAnswers = new HashMap<>();
        }

        TopicAnswer topicAnswer;
        // Any existing entry is reused, so fields this method does not set stay as they were.
        if (mModel.topicAnswers.containsKey(topic.id)) {
            topicAnswer = mModel.topicAnswers.get(topic.id);

        } else {
            topicAnswer = new TopicAnswer();
        }

        // 因为一个题中，只存在一个小题，所有answers中只含有一个元素
        topicAnswer.id = topic.id;
        topicAnswer.question_id = mModel.questionId;

        // Only the first answer entry is read, to match the single topic.
        QuestionWrapper.Answer answer = mModel.answers.get(0);
        switch (answer.qtype) {
            case TYPE_SINGLE_CHOICE:
            case TYPE_MULT_CHOICE:
            case TYPE_INDEFINITE_TERM_CHOICE:
            case TYPE_JUDGING:
                // Choice types copy the option answer list.
                topicAnswer.answer = answer.optionAnswers;

                break;

            case TYPE_COMPLETION:
            case TYPE_SHORT_ANSWER:
            case TYPE_CASE:
                // Blank-style types wrap the array as a fixed-size list. Other types leave
                // topicAnswer.answer untouched.
                topicAnswer.answer = Arrays.asList(answer.blankAnswers);

                break;
        }

        // Storing it here lets the option panel and showAnswerAndSolution find it by topic.id.
        mModel.topicAnswers.put(topic.id, topicAnswer);
    }

    /**
     * 初始化显示选项
     */
    private void initOptions() {
        List<Question.Topic> topics = mQuestion.topic_list;
        // A missing or empty topic list, or is_multi equal to 1, hides every answer widget and
        // skips answer display.
        if(topics == null || topics.size() ==0 || mQuestion.is_multi==1) {
            llytBlankPanel.setVisibility(GONE);
            llytCaseView.setVisibility(GONE);
            llytOptionPanel.setVisibility(GONE);
            indexDivider.setVisibility(GONE);
            return;
        }



        // 内容显示区域
        Question.Topic topic = topics.get(0);

        llytCaseView.setVisibility(GONE);       // 只有在多小题状态下才为有效
        // This must run before the switch, because the show-answer branch reads the TopicAnswer it
        // stores.
        initAnswer(topic);
        switch (mQuestion.qtype) {
            case TYPE_SINGLE_CHOICE:
            case TYPE_MULT_CHOICE:
            case TYPE_INDEFINITE_TERM_CHOICE:
            case TYPE_JUDGING:  // 判断
                llytBlankPanel.setVisibility(GONE);
                // With answers hidden, the panel gets the live answer object to record choices
                // into. Otherwise it gets the saved TopicAnswer in read-only result mode.
                if (mModel.isShowAnswer == 0) {
                    llytOptionPanel.setData(topic, mModel.answers.get(0), mVp);
                } else {
                    llytOptionPanel.setModel(topic, mModel.topicAnswers.get(topic.id), true, mVp);
                }
                break;

            case TYPE_COMPLETION:   // 填空
                llytOptionPanel.setVisibility(GONE);
                // The blank panel gets the topic's option list, which also holds the expected
                // blank texts used in showBlankRightAnswer.
                llytBlankPanel.setData(topic.option_list, mModel);
                break;

        }

        if (mModel.isShowAnswer == 1) {
            showAnswerAndSolution(topic);
        }

    }

    /**
     * 显示答案和解析
     */
    private void showAnswerAndSolution(Question.Topic topic) {
        rlytAnswerAnalysisLayout.setVisibility(VISIBLE);
        switch (mModel.question.qtype) {
            case TYPE_SINGLE_CHOICE:
            case TYPE_MULT_CHOICE:
            case TYPE_INDEFINITE_TERM_CHOICE:
            case TYPE_JUDGING:


                // topicAnswers may be null here when initAnswer returned early for a multi
                // question, so the null case is passed through.
                if (mModel.topicAnswers != null) {
                    llytSolutionChoiceAnswer.setModel(topic, mModel.topicAnswers.get(topic.id));
                } else {
                    llytSolutionChoiceAnswer.setModel(topic, null);
                }


                llytShortRightAnswer.setVisibility(GONE);
                llytShortUserAnswer.setVisibility(GONE);

                break;

            case TYPE_COMPLETION:  // 填空
                llytSolutionChoiceAnswer.setVisibility(GONE);


                // 设置正确答案
                showBlankRightAnswer(topic);

                // 用户答案
                if (mModel.topicAnswers != null) {
                    showBlankUserAnswer(mModel.topicAnswers.get(topic.id));
                } else {
                    llytShortUserAnswer.setVisibility(GONE);
                }

                break;

            case TYPE_SHORT_ANSWER:
                llytShortRightAnswer.setVisibility(GONE);
                llytSolutionChoiceAnswer.setVisibility(GONE);


                // 用户答案
                if (mModel.topicAnswers != null) {
                    showCaseUserAnswer(mModel.topicAnswers.get(topic.id));
                } else {
                    llytShortUserAnswer.setVisibility(GONE);
                }

                break;


            case TYPE_CASE:
                 llytSolutionChoiceAnswer.setVisibility(GONE);


                // 设置正确答案
                showCaseRightAnswer(topic);

                // 用户答案
                if (mModel.topicAnswers != null) {
                    showCaseUserAnswer(mModel.topicAnswers.get(topic.id));
                } else {
                    llytShortUserAnswer.setVisibility(GONE);
                }

                break;


        }


        showStatistic(topic);
        showAnalysis(topic);

    }



    /**
     * 设置正确答案
     */
    private void showBlankRightAnswer(Question.Topic topic) {
        // The right answer is each blank's content joined with ";": contents "x" and "y" give
        // "x;y", and a single blank gives no separator.
        llytShortRightAnswer.setTitle(getResources().getString(R.string.right_answer));

        StringBuilder answer = new StringBuilder();
        for(int i=0; i < topic.option_list.size(); i++) {
            answer.append(topic.option_list.get(i).content);
            if (i < topic.option_list.size() - 1) {
                answer.append(";");
            }
        }

        // The joined text is rebuilt on every call but used only when no proxy is cached yet.
        if(topic.answerProxy == null) {
            topic.answerProxy = new ContentProxy(answer.toString());
        }

        llytShortRightAnswer.setText(topic.answerProxy);

    }


    /**
     * 设置填空题的用户答案
     */
    private void showBlankUserAnswer(TopicAnswer topicAnswer) {
        if(topicAnswer == null) {
            llytShortUserAnswer.setVisibility(GONE);
        } else {
            llytShortUserAnswer.setTitle(getResources().getString(R.string.user_answer));


            StringBuilder answer = new StringBuilder();
            for(int i=0; i < topicAnswer.answer.size(); i++) {
                answer.append(topicAnswer.answer.get(i));
                if(i < topicAnswer.answer.size()-1) {
                    answer.append(";");
                }
            }

            // Only a fully empty join shows the "not answered" text. Two empty blanks join to ";",
            // which is not empty.
            if(StringUtils.isEmpty(answer.toString())) {
                answer.append(getResources().getString(R.string.u_undo_this_question));
            }


            if(topicAnswer.mContentProxy == null) {
                topicAnswer.mContentProxy = new ContentProxy(answer.toString());
            }

            llytShortUserAnswer.setText(topicAnswer.mContentProxy);

        }
    }


    /**
     * 设置正确答案
     */
    private void showCaseRightAnswer(Question.Topic topic) {
        llytShortRightAnswer.setTitle(getResources().getString(R.string.right_answer));

        if(topic.answerProxy == null) {
            topic.answerProxy = new ContentProxy(topic.answer_option);
        }

        llytShortRightAnswer.setText(topic.answerProxy);

    }

    /**
     * 设置用户答案
     */
    private void showCaseUserAnswer(TopicAnswer topicAnswer) {
        if(topicAnswer == null) {
            llytShortUserAnswer.setVisibility(GONE);
        } else {
            llytShortUserAnswer.setTitle(getResources().getString(R.string.user_answer));

            // The text is built only when no proxy is cached, so later changes to the answer are
            // not reflected.
            if (topicAnswer.mContentProxy == null) {

                StringBuilder answer = new StringBuilder();
                // When the answer list is null or empty, the free-text answer_str is used instead,
                // with null treated as empty.
                if (topicAnswer.answer == null || topicAnswer.answer.size() == 0) {
                    answer.append(topicAnswer.answer_str == null ? "" : topicAnswer.answer_str);
                } else {
                    for (int i = 0; i < topicAnswer.answer.size(); i++) {
                        answer.append(topicAnswer.answer.get(i));
                        if(i < topicAnswer.answer.size()-1) {
                            answer.append(";");
                        }
                    }
                }

                if(StringUtils.isEmpty(answer.toString())) {
                    answer.append(getResources().getString(R.string.u_undo_this_question));
                }

                topicAnswer.mContentProxy = new ContentProxy(answer.toString());
            }

            llytShortUserAnswer.setText(topicAnswer.mContentProxy);
        }
    }

    /**
     * 显示统计信息
     */
    private void showStatistic(Question.Topic topic) {
        if(mModel.statistics == null) {
            llytStatistic.setVisibility(GONE);

        } else {
            // Statistics are looked up per topic id. A missing entry hides the row, just as a
            // missing map does.
            UserQuestionAnswerStatistics statisticModel = mModel.statistics.get(topic.id);
            if(statisticModel == null) {
                llytStatistic.setVisibility(GONE);
            } else {
                llytStatistic.setTitle("统        计:");
                StringBuilder statistic = new StringBuilder();

                // The count and the right-answer percentage are appended exactly as stored, with
                // no formatting.
                statistic.append("共被作答").append(statisticModel.answer_amount)
                        .append("次，正确率为").append(statisticModel.right_answer_percent);

                llytStatistic.setText(statistic.toString());
            }
        }
    }

    /**
     * 显示解析
     */
    private void showAnalysis(Question.Topic topic) {
       // The analysis is given the current box id read from EduPrefStore for this context.
       llytAnalysis.setModel(topic, mModel, EduPrefStore.getInstance().getCurrentBoxId(getContext()));
    }







    @Override
    public void onBottomShowAnswer(long questionId) {
        // Events for other questions are ignored, as are events that arrive before setModel has
        // supplied a model and pager.
        if (!(mModel != null && questionId == mModel.questionId && mVp != null)) {
            return;
        }

        // 初始化显示答案和解析
        initOptions();
    }



    public void render() {

        // The tag is derived from the question type before binding, so the statement can show it.
        itvStatement.setTag(ExerciseDataConverter.getQuestionTag(mModel.question.qtype));
        mContentProxy.setView(itvStatement);
    }


    @Override public void applyTheme() {
        // The superclass theme is applied first, then this panel's divider and background colours.
        super.applyTheme();

        getThemePlugin().applyBackgroundColor(indexDivider, R.color.question_divider);
        getThemePlugin().applyBackgroundColor(this, R.color.bg_question_panel);
    }

    @Override public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    @Override public boolean isThemeEnable() {
        return true;
    }
}
