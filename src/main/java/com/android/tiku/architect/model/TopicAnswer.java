/*
 * Serializable record of a user's answer to one question; the transient ContentProxy is left out
 * whenever the object is serialized.
 */
package com.android.tiku.architect.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户对某小题的作答
 */
public class TopicAnswer implements Serializable {
    public long id;
    public long question_id;
    public List<String> answer;
    public String answer_str;
    public int is_right;
    public transient ContentProxy mContentProxy;
}
