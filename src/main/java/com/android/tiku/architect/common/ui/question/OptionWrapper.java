/*
 * Plain holder for one option row: question type, option position, right/wrong state and the
 * option data shown.
 */
package com.android.tiku.architect.common.ui.question;

import com.android.tiku.architect.model.Question;

/**
 * 选项视图的模型：题型、选项索引、对错状态（见 OptionView.ISRIGHT_*）与选项本身
 */
public class OptionWrapper {
    public int qtype;
    public int index;
    public int isRight;
    public Question.Option option;
}
