/*
 * A total count together with a list of PaperRecord entries.
 */
package com.android.tiku.architect.model;

import java.util.List;

/**
 * 章节练习记录
 */
public class ChapterExerciseRecord {
    public int total;
    public List<PaperRecord> list;
}
