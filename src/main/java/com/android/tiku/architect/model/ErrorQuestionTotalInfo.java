/*
 * Ids of the questions in the wrong-question list.
 */
package com.android.tiku.architect.model;

/**
 * 错题列表
 */
public class ErrorQuestionTotalInfo {
    public long[] question_ids;
}
