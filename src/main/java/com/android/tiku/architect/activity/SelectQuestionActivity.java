/*
 * Lets the user choose how many questions each practice has, using the same
 * QuestionNumSecletPopupWindow view as the screen's whole content. Saving closes the activity.
 */
package com.android.tiku.architect.activity;

import android.os.Bundle;

import com.android.tiku.architect.common.base.BaseActivity;
import com.android.tiku.architect.common.ui.PopWindow.QuestionNumSecletPopupWindow;

/**
 * 每次练习的题数：与练习页首次弹出的选择框相同，保存后关闭
 */
public class SelectQuestionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuestionNumSecletPopupWindow content = new QuestionNumSecletPopupWindow(this);
        content.setOnQuestionNumSelectClickListener(new QuestionNumSecletPopupWindow.QuestionNumSelectClickListener() {
            @Override
            public void onSaveClickListener() {
                // Saving is handled inside the popup view; this callback only closes the screen
                // afterwards.
                finish();
            }
        });
        setContentView(content);
    }
}
