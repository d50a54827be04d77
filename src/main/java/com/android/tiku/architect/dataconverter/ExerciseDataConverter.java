/*
 * Static helpers for the exercise screens. They join ids, fill in question defaults, turn question
 * wrappers into the answer JSON, count and filter questions, and convert between option letters
 * and zero-based indexes.
 */
package com.android.tiku.architect.dataconverter;

import com.android.tiku.architect.model.Question;
import com.android.tiku.architect.model.wrapper.PaperContent;
import com.android.tiku.architect.model.wrapper.QuestionWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 做题相关的数据转换
 */
public class ExerciseDataConverter {

    /**
     * {1,2,3} → "1,2,3"
     */
    public static String idsToString(long[] ids) {
        // An empty array gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (long id : ids) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(id);
        }
        return sb.toString();
    }

    /**
     * 补全题目字段：多个小题的题目为组合题
     */
    public static void parseQuestionField(Question question) {
        // A null topic list becomes empty, so later code can iterate it.
        if (question.topic_list == null) {
            question.topic_list = new ArrayList<>();
        }
        if (question.topic_list.size() > 1) {
            // One or zero topics leave is_multi as it was; it is never reset to 0 here.
            question.is_multi = 1;
        }
    }

    /**
     * 每个小题一项：[{"question_id","topic_id","qtype","answer":[...]}]，选择题为选项字母，其他为填写的内容
     */
    public static String questionWrapperToJson(ArrayList<QuestionWrapper> wrappers) {
        JSONArray array = new JSONArray();
        try {
            for (QuestionWrapper wrapper : wrappers) {
                // Only question wrappers that have answers are written.
                if (wrapper.type != QuestionWrapper.TYPE_QUESTION || wrapper.answers == null) {
                    continue;
                }
                for (QuestionWrapper.Answer answer : wrapper.answers) {
                    JSONArray values = new JSONArray();
                    // A non-empty option list wins. Otherwise the blank answers are used, with
                    // null entries dropped. With neither, the answer is an empty array.
                    if (answer.optionAnswers != null && answer.optionAnswers.size() > 0) {
                        for (String option : answer.optionAnswers) {
                            values.put(option);
                        }
                    } else if (answer.blankAnswers != null) {
                        for (String blank : answer.blankAnswers) {
                            if (blank != null) {
                                values.put(blank);
                            }
                        }
                    }
                    JSONObject item = new JSONObject();
                    // An answer's own question id of 0 falls back to the wrapper's question id.
                    item.put("question_id", answer.questionId != 0 ? answer.questionId : wrapper.questionId);
                    item.put("topic_id", answer.topicId);
                    item.put("qtype", answer.qtype);
                    item.put("answer", values);
                    array.put(item);
                }
            }
        } catch (JSONException e) {
            // The checked JSON exception is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
        return array.toString();
    }

    public static int getPaperQuestionCount(PaperContent paperContent) {
        int count = 0;
        if (paperContent.question_list != null && paperContent.question_list.group_list != null) {
            for (PaperContent.Group group : paperContent.question_list.group_list) {
                // A null id list counts as 0. For example, groups of 5 and 3 ids give 8.
                count += group.question_id_list == null ? 0 : group.question_id_list.size();
            }
        }
        return count;
    }

    /**
     * 还未加载题目内容的题目，按原顺序，键为题目id
     */
    public static Map<Long, QuestionWrapper> filterUnLoadQuestion(ArrayList<QuestionWrapper> wrappers) {
        Map<Long, QuestionWrapper> result = new LinkedHashMap<>();
        for (QuestionWrapper wrapper : wrappers) {
            if (wrapper.type == QuestionWrapper.TYPE_QUESTION && wrapper.question == null) {
                // In the LinkedHashMap, a repeated question id keeps its first position but holds
                // the last wrapper.
                result.put(wrapper.questionId, wrapper);
            }
        }
        return result;
    }

    /**
     * ["A","C"] → [0,2]
     */
    public static List<Integer> parseAnswerToIndex(List<String> answers) {
        List<Integer> result = new ArrayList<>();
        if (answers != null) {
            for (String answer : answers) {
                // Only the first character is read, so the input must be non-empty uppercase
                // letters. For example, "C" gives 2 and "AB" gives 0.
                result.add(answer.charAt(0) - 'A');
            }
        }
        return result;
    }

    /**
     * [2,0] → ["A","C"]
     */
    public static void writeToAnswer(QuestionWrapper.Answer answer, List<Integer> indexes) {
        // Sorts a copy, so the caller's list is left unchanged and letters come out in ascending
        // order.
        List<Integer> sorted = new ArrayList<>(indexes);
        Collections.sort(sorted);
        List<String> options = new ArrayList<>();
        for (Integer index : sorted) {
            options.add(String.valueOf((char) ('A' + index)));
        }
        // Replaces any earlier option answers.
        answer.optionAnswers = options;
    }

    public static Object getQuestionTag(int qtype) {
        // Returns the type boxed as an Integer.
        return qtype;
    }
}
