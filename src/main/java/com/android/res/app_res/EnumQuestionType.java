package com.android.res.app_res;

/**
 * The question types a chapter exercise can be limited to; the codes are those of the questions' qtype.
 */
public enum EnumQuestionType {
    SINGLE_CHOICE(0, "单选题"),
    MULTIPLE_CHOICE(1, "多选题"),
    INDEFINITE_CHOICE(2, "不定项选择题"),
    JUDGE(3, "判断题"),
    COMPLETION(4, "填空题"),
    SHORT_ANSWER(5, "简答题"),
    CASE(6, "案例题");

    public final int type;
    public final String name;

    EnumQuestionType(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
