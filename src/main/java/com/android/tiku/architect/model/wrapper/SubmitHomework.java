/*
 * Result of a homework submission: the homework id and the user's submission id.
 */
package com.android.tiku.architect.model.wrapper;

/**
 * 作业提交结果
 */
public class SubmitHomework {
    public long homeworkId;
    public long user_homework_id;
}
