/*
 * Course name, teacher and its list of TempLesson lessons.
 */
package com.android.tiku.architect.model;

import java.util.List;

/**
 * 课程详情及其课时
 */
public class CourseDetail {
    public String name;
    public String teacher;
    public List<TempLesson> lessons;
}
