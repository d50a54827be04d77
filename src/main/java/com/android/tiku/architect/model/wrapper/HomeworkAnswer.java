/*
 * Plain holder for one homework attempt: its start and end times, and one PaperAnswerDetail per
 * question.
 */
package com.android.tiku.architect.model.wrapper;

import com.android.tiku.architect.model.PaperAnswerDetail;

import java.util.Map;

/**
 * 用户一次作业的作答结果，answer_detail 的键为题目id
 */
public class HomeworkAnswer {
    public long start_time;
    public long end_time;
    public Map<String, PaperAnswerDetail> answer_detail;
}
