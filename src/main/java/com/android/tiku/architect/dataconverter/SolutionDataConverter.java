/*
 * Builds SolutionWrapper objects for the solution screens, returned as a list and as a map keyed
 * by question id. The user's answers come either from a paper's answer details or from per-topic
 * statistics. Wrappers start with only position data. A resetSolutionWrapper overload fills in
 * question content once questions load, finding each wrapper by id through the map. Both
 * collections hold the same wrapper objects, so filling one through the map updates the list too.
 */
package com.android.tiku.architect.dataconverter;

import com.android.tiku.architect.model.PaperAnswerDetail;
import com.android.tiku.architect.model.PaperUserAnswer;
import com.android.tiku.architect.model.Question;
import com.android.tiku.architect.model.QuestionStatistic;
import com.android.tiku.architect.model.TopicAnswer;
import com.android.tiku.architect.model.wrapper.PaperContent;
import com.android.tiku.architect.model.wrapper.SolutionWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 解析页相关的数据转换
 */
public class SolutionDataConverter {

    public static List<Long> getQuestionIds(List<PaperContent.Group> groups) {
        List<Long> ids = new ArrayList<>();
        // Null groups and null id lists are skipped; ids keep the group order.
        if (groups != null) {
            for (PaperContent.Group group : groups) {
                if (group.question_id_list != null) {
                    ids.addAll(group.question_id_list);
                }
            }
        }
        return ids;
    }

    /**
     * 试卷解析：返回{List<SolutionWrapper>, Map<题目id, SolutionWrapper>}，作答取自paperUserAnswer
     */
    public static Object[] createSolutionWrappers(List<Long> ids, PaperUserAnswer paperUserAnswer, String title) {
        List<SolutionWrapper> list = new ArrayList<>();
        Map<Long, SolutionWrapper> map = new HashMap<>();
        // The index is zero-based and the total is the id count. Repeated ids appear twice in the
        // list but once in the map, which holds the last wrapper.
        for (int i = 0; i < ids.size(); i++) {
            SolutionWrapper wrapper = newWrapper(ids.get(i), i, ids.size());
            wrapper.title = title;
            wrapper.topicAnswers = topicAnswers(paperUserAnswer, wrapper.qId);
            list.add(wrapper);
            map.put(wrapper.qId, wrapper);
        }
        // Element 0 is the list and element 1 is the map; callers cast each.
        return new Object[]{list, map};
    }

    public static List<SolutionWrapper> filterWrongSolution(List<SolutionWrapper> wrappers, List<Long> wrongIds) {
        // A HashSet lookup keeps the filter linear; the result keeps the original order.
        HashSet<Long> wrong = new HashSet<>(wrongIds);
        List<SolutionWrapper> result = new ArrayList<>();
        for (SolutionWrapper wrapper : wrappers) {
            if (wrong.contains(wrapper.qId)) {
                result.add(wrapper);
            }
        }
        return result;
    }

    public static void resetSolutionWrapper(Map<Long, SolutionWrapper> map, List<Question> questions, PaperUserAnswer paperUserAnswer) {
        for (Question question : questions) {
            SolutionWrapper wrapper = map.get(question.id);
            // Questions with no wrapper in the map are ignored.
            if (wrapper != null) {
                fill(wrapper, question);
                // Replaces the topic answers with fresh ones from the paper answer.
                wrapper.topicAnswers = topicAnswers(paperUserAnswer, question.id);
            }
        }
    }

    /**
     * Unlike the other overload, this one sets the title and solution flag and leaves topic
     * answers untouched.
     */
    public static void resetSolutionWrapper(List<Question> questions, Map<Long, SolutionWrapper> map, String title, boolean showSolution) {
        for (Question question : questions) {
            SolutionWrapper wrapper = map.get(question.id);
            if (wrapper != null) {
                fill(wrapper, question);
                wrapper.title = title;
                wrapper.showSolution = showSolution;
            }
        }
    }

    /**
     * 小题统计按题目id分组：{题目id: {小题id: 统计}}
     */
    public static Map<Long, Map<Long, QuestionStatistic>> getStatisticMapKeyIsQId(HashMap<Long, QuestionStatistic> statistics) {
        Map<Long, Map<Long, QuestionStatistic>> result = new HashMap<>();
        for (Map.Entry<Long, QuestionStatistic> entry : statistics.entrySet()) {
            QuestionStatistic statistic = entry.getValue();
            // The outer key is the statistic's question id and the inner key is the original topic
            // key. For example, topics 11 and 12 of question 7 give {7: {11, 12}}.
            Map<Long, QuestionStatistic> topics = result.get(statistic.question_id);
            if (topics == null) {
                topics = new HashMap<>();
                result.put(statistic.question_id, topics);
            }
            topics.put(entry.getKey(), statistic);
        }
        return result;
    }

    /**
     * 错题、收藏解析：返回{List<SolutionWrapper>, Map<题目id, SolutionWrapper>}，统计与上次作答取自statistics
     */
    public static Object[] createSolutionWrapper(Map<Long, Map<Long, QuestionStatistic>> statistics, List<Long> ids) {
        List<SolutionWrapper> list = new ArrayList<>();
        Map<Long, SolutionWrapper> map = new HashMap<>();
        for (int i = 0; i < ids.size(); i++) {
            SolutionWrapper wrapper = newWrapper(ids.get(i), i, ids.size());
            Map<Long, QuestionStatistic> topics = statistics.get(wrapper.qId);
            // Wrappers for questions without statistics get no statistics or answer maps here.
            if (topics != null) {
                wrapper.statistics = new HashMap<>();
                wrapper.topicAnswers = new HashMap<>();
                for (Map.Entry<Long, QuestionStatistic> entry : topics.entrySet()) {
                    QuestionStatistic statistic = entry.getValue();
                    wrapper.statistics.put(entry.getKey(), statistic);
                    // A TopicAnswer is rebuilt from each statistic, so the last recorded answer
                    // shows as the user's answer.
                    TopicAnswer answer = new TopicAnswer();
                    answer.id = entry.getKey();
                    answer.question_id = statistic.question_id;
                    answer.answer = statistic.answer;
                    answer.answer_str = statistic.answer_str;
                    answer.is_right = statistic.is_right;
                    wrapper.topicAnswers.put(entry.getKey(), answer);
                }
            }
            list.add(wrapper);
            map.put(wrapper.qId, wrapper);
        }
        return new Object[]{list, map};
    }

    private static SolutionWrapper newWrapper(long qId, int index, int total) {
        SolutionWrapper wrapper = new SolutionWrapper();
        wrapper.qId = qId;
        wrapper.index = index;
        wrapper.total = total;
        return wrapper;
    }

    private static void fill(SolutionWrapper wrapper, Question question) {
        // Mutates the question first, so topics is never null and is_multi is set for multi-topic
        // questions.
        ExerciseDataConverter.parseQuestionField(question);
        wrapper.qtype = question.qtype;
        wrapper.content = question.content;
        wrapper.is_multi = question.is_multi;
        // The wrapper shares the question's topic list; it does not copy it.
        wrapper.topics = question.topic_list;
    }

    private static HashMap<Long, TopicAnswer> topicAnswers(PaperUserAnswer paperUserAnswer, long qId) {
        HashMap<Long, TopicAnswer> result = new HashMap<>();
        if (paperUserAnswer != null && paperUserAnswer.userAnswerDetailList != null) {
            // Details are keyed by the question id as a string, for example 123 as "123".
            PaperAnswerDetail detail = paperUserAnswer.userAnswerDetailList.get(String.valueOf(qId));
            if (detail != null && detail.topic_answers != null) {
                for (TopicAnswer answer : detail.topic_answers) {
                    // A later answer with the same topic id replaces an earlier one.
                    result.put(answer.id, answer);
                }
            }
        }
        return result;
    }
}
