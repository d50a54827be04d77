/*
 * Shows a question's solution. It turns the SolutionWrapper argument into a QuestionWrapper with
 * answers shown and gives it to a QuestionLayout, with no ViewPager. setModel reads the argument
 * again on each call and does nothing until the view exists or while the model has no topics, so
 * it can be called again later to redisplay.
 */
package com.android.tiku.architect.frg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.ui.QuestionLayout;
import com.android.tiku.architect.model.Question;
import com.android.tiku.architect.model.TopicAnswer;
import com.android.tiku.architect.model.wrapper.QuestionWrapper;
import com.android.tiku.architect.model.wrapper.SolutionWrapper;

import java.util.ArrayList;

/**
 * 一道题的解析：用户答案、正确答案、解析与统计，题目加载后由 setModel() 重新显示
 */
public class SolutionFragment extends Fragment {
    private QuestionLayout mQuestionLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mQuestionLayout = (QuestionLayout) inflater.inflate(R.layout.frg_question, container, false);
        setModel();
        return mQuestionLayout;
    }

    public void setModel() {
        SolutionWrapper model = getArguments().getParcelable("model");
        // Returns early if the view has not been inflated yet or if topics is null or empty.
        if (mQuestionLayout == null || model.topics == null || model.topics.isEmpty()) {
            return;
        }
        mQuestionLayout.setModel(this, toQuestionWrapper(model), null);
    }

    private static QuestionWrapper toQuestionWrapper(SolutionWrapper model) {
        Question question = new Question();
        question.id = model.qId;
        question.qtype = model.qtype;
        question.is_multi = model.is_multi;
        question.content = model.content;
        question.title = model.title;
        question.topic_list = model.topics;
        QuestionWrapper wrapper = new QuestionWrapper();
        wrapper.question = question;
        wrapper.questionId = model.qId;
        wrapper.titleName = model.title;
        // startTopicIndex is model.index plus one, so 4 becomes 5.
        wrapper.startTopicIndex = model.index + 1;
        wrapper.topicTotalCount = model.total;
        wrapper.isShowAnswer = 1;
        wrapper.statistics = model.statistics;
        wrapper.topicAnswers = model.topicAnswers;
        wrapper.answers = new ArrayList<>();
        for (Question.Topic topic : model.topics) {
            QuestionWrapper.Answer answer = new QuestionWrapper.Answer();
            answer.questionId = model.qId;
            answer.topicId = topic.id;
            answer.qtype = topic.qtype;
            // The TopicAnswer is looked up by topic id; a missing map or a missing entry gives an
            // empty option list.
            TopicAnswer topicAnswer = model.topicAnswers == null ? null : model.topicAnswers.get(topic.id);
            answer.optionAnswers = topicAnswer == null || topicAnswer.answer == null ? new ArrayList<String>() : topicAnswer.answer;
            // There is one blank per option, or a single blank when there are no options, and the
            // array grows to hold every recorded answer. For example, 4 options with 2 answers
            // give 4 slots, the first two filled and the rest ""; no options with 3 answers give 3
            // slots.
            int blanks = topic.option_list == null || topic.option_list.isEmpty() ? 1 : topic.option_list.size();
            answer.blankAnswers = new String[Math.max(blanks, answer.optionAnswers.size())];
            for (int i = 0; i < answer.blankAnswers.length; i++) {
                answer.blankAnswers[i] = i < answer.optionAnswers.size() ? answer.optionAnswers.get(i) : "";
            }
            // When no option answers were recorded, the plain answer string goes into the first
            // blank, which always exists because the array has at least one slot.
            if (answer.optionAnswers.isEmpty() && topicAnswer != null && topicAnswer.answer_str != null) {
                answer.blankAnswers[0] = topicAnswer.answer_str;
            }
            wrapper.answers.add(answer);
        }
        return wrapper;
    }
}
