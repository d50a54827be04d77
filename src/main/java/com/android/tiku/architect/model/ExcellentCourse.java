/*
 * A featured course entry; compareTo orders by ascending sort, so a sorted list puts lower sort
 * values first.
 */
package com.android.tiku.architect.model;

/**
 * 精品课：type 1 为视频课，2 为网页；按sort排序
 */
public class ExcellentCourse implements Comparable<ExcellentCourse> {
    public String name;
    public int type;
    public String courseId;
    public int isFree;
    public String url;
    public int sort;

    @Override
    public int compareTo(ExcellentCourse another) {
        return sort - another.sort;
    }
}
