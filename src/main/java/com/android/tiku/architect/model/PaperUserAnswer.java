/*
 * Answer details for one paper attempt, keyed by question id as a string.
 */
package com.android.tiku.architect.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 用户一次试卷作答的详情，键为题目id
 */
public class PaperUserAnswer implements Serializable {
    public Map<String, PaperAnswerDetail> userAnswerDetailList;
}
