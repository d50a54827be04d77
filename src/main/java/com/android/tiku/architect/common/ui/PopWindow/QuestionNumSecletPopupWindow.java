/*
 * Fills a radio group with one button per entry in NUMS and checks the count stored in
 * EduPrefStore. On save, it writes the checked count back and sets the tip-show flag to false.
 * Then it calls the listener, if one is set.
 */
package com.android.tiku.architect.common.ui.PopWindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.tiku.architect.R;
import com.android.tiku.architect.storage.sp.EduPrefStore;

/**
 * First-time picker of the number of questions per exercise. Save stores the count where the
 * exercise screen reads it and marks the picker as shown.
 */
public class QuestionNumSecletPopupWindow extends RelativeLayout {

    /**
     * Each count doubles as its button's view id, so the checked id is the count itself.
     */
    private static final int[] NUMS = {5, 10, 15, 20, 25, 30, 35};

    public interface QuestionNumSelectClickListener {
        void onSaveClickListener();
    }

    private QuestionNumSelectClickListener mListener;
    private final RadioGroup mRgNum;

    public QuestionNumSecletPopupWindow(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_popup_question_num_select, this, true);
        mRgNum = (RadioGroup) findViewById(R.id.rg_question_num);
        int current = EduPrefStore.getInstance().getCurrentSelectQuestionNum(context);
        for (int num : NUMS) {
            RadioButton rb = new RadioButton(context);
            // Example: choosing 15 makes getCheckedRadioButtonId return 15, which is stored
            // unchanged.
            rb.setId(num);
            rb.setText(String.valueOf(num));
            mRgNum.addView(rb);
        }
        mRgNum.check(current);
        findViewById(R.id.btn_question_num_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no button is checked. The stored count is then left as it was, but the
                // tip flag is still cleared.
                if (mRgNum.getCheckedRadioButtonId() != -1) {
                    EduPrefStore.getInstance().setCurrentSelectQuestionNum(context, mRgNum.getCheckedRadioButtonId());
                }
                EduPrefStore.getInstance().setSelectQuestionNumTipShow(context, false);
                if (mListener != null) {
                    mListener.onSaveClickListener();
                }
            }
        });
    }

    public void setOnQuestionNumSelectClickListener(QuestionNumSelectClickListener listener) {
        mListener = listener;
    }
}
