/*
 * Only the id of a user's answer record for a paper.
 */
package com.android.tiku.architect.model;

/**
 * 用户某张试卷的作答记录
 */
public class PaperUserAnswerBrief {
    public long id;
}
