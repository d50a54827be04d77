/*
 * Plain data holder for the last answer to one question, adding answer fields to the inherited
 * statistics class.
 */
package com.android.tiku.architect.model;

import java.util.List;

/**
 * 用户对某小题的上次作答及统计
 */
public class QuestionStatistic extends UserQuestionAnswerStatistics {
    public long id;
    public long question_id;
    public List<String> answer;
    public String answer_str;
    public int is_right;
}
