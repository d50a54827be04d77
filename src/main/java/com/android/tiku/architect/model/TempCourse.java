/*
 * Plain data holder for one video course, with public fields filled directly.
 */
package com.android.tiku.architect.model;

/**
 * 视频课程
 */
public class TempCourse {
    public long id;
    public String name;
    public String teacher;
    public int is_free;
}
