/*
 * One practice or paper attempt: a name or title, the right count, the total and the end time.
 */
package com.android.tiku.architect.model;

/**
 * 一次练习或试卷的作答记录：章节练习记 obj_name，试卷记 title
 */
public class PaperRecord {
    public String obj_name;
    public String title;
    public int right_count;
    public int total;
    public long end_time;
}
