/*
 * Inflates a one-line note layout into itself; setAddOrDelete picks the note's text from a code.
 */
package com.android.tiku.architect.common.ui.PopWindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tiku.architect.R;

/**
 * Short note under the header: 0 = just collected, 1 = just removed from the collection.
 */
public class CollectPopupWindow extends RelativeLayout {

    private final TextView mTvCollect;

    public CollectPopupWindow(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_popup_collect, this, true);
        mTvCollect = (TextView) findViewById(R.id.tv_collect_tip);
    }

    public void setAddOrDelete(int addOrDelete) {
        // Only 0 shows the added text; 1, and any other value, shows the removed text.
        mTvCollect.setText(addOrDelete == 0 ? R.string.ui_collect_added : R.string.ui_collect_removed);
    }
}
