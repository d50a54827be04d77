/*
 * Pairs a question bank id (box_id) with its wrong-question total; the constructor sets both
 * public fields.
 */
package com.android.tiku.architect.model;

/**
 * 某题库下的错题总数
 */
public class TempErrorRecordTotal {
    public String box_id;
    public int total;

    public TempErrorRecordTotal(String box_id, int total) {
        this.box_id = box_id;
        this.total = total;
    }
}
