/*
 * Inflates a tip layout with two buttons into itself and sends both clicks through one onClick to
 * the delegate. setTipContent changes the tip text.
 */
package com.android.tiku.architect.common.ui.PopWindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tiku.architect.R;

/**
 * Full-screen confirm: a tip with an OK and a cancel button, both handed to the delegate.
 */
public class BackTipPopupWindow extends RelativeLayout implements View.OnClickListener {

    public interface BackTipPopupWindowDelegate {
        void onSaveClick();

        void onCancelClick();
    }

    /**
     * Must be non-null, because onClick calls it without a check.
     */
    private final BackTipPopupWindowDelegate mDelegate;
    private final TextView mTvTip;

    public BackTipPopupWindow(Context context, BackTipPopupWindowDelegate delegate) {
        super(context);
        mDelegate = delegate;
        LayoutInflater.from(context).inflate(R.layout.view_popup_back_tip, this, true);
        mTvTip = (TextView) findViewById(R.id.tv_back_tip_content);
        findViewById(R.id.btn_back_tip_save).setOnClickListener(this);
        findViewById(R.id.btn_back_tip_cancel).setOnClickListener(this);
    }

    public void setTipContent(String content) {
        mTvTip.setText(content);
    }

    @Override
    public void onClick(View v) {
        // Only the save button's id leads to onSaveClick; any other view this listener is attached
        // to counts as cancel.
        if (v.getId() == R.id.btn_back_tip_save) {
            mDelegate.onSaveClick();
        } else {
            mDelegate.onCancelClick();
        }
    }
}
