/*
 * A selectable question type: a display name, a checked flag and an int type code, all set by the
 * constructor.
 */
package com.android.tiku.architect.model;

/**
 * 可选的题型
 */
public class QuestionType {
    public String name;
    public boolean checked;
    public int type;

    public QuestionType(String name, boolean checked, int type) {
        this.name = name;
        this.checked = checked;
        this.type = type;
    }
}
