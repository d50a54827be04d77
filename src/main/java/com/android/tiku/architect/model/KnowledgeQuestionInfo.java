/*
 * Question counts under one knowledge point: total, done and wrong.
 */
package com.android.tiku.architect.model;

/**
 * 知识点下的习题数
 */
public class KnowledgeQuestionInfo {
    public int question_total;
    public int done_total;
    public int err_total;
}
