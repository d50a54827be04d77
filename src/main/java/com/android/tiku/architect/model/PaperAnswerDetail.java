/*
 * A user's answers for one question: the question id and one TopicAnswer per topic.
 */
package com.android.tiku.architect.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户对试卷中一道题的作答
 */
public class PaperAnswerDetail implements Serializable {
    public long question_id;
    public List<TopicAnswer> topic_answers;
}
