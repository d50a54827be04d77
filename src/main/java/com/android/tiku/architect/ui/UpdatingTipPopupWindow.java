/*
 * Shows update download progress in a PopupWindow with no click handling, made up of a version
 * label, a progress bar and a percent text. The constructor binds the views and zeroes the bar,
 * and the caller then pushes values through setProgress.
 */
package com.android.tiku.architect.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.tiku.architect.R;

public class UpdatingTipPopupWindow  extends PopupWindow {
    public static final int CONTENT_LAYOUT_RES = R.layout.layout_popup_updating_tip;

    private Context mContext;

    @Bind(R.id.tv_update_version)
    TextView mTvVersion;
    @Bind(R.id.pb_update_progress)
    ProgressBar mPbProgress;
    @Bind(R.id.tv_update_progress)
    TextView mTvProgress;

    public UpdatingTipPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        init(contentView);
    }

    private void init(View contentView) {
        mContext = contentView.getContext();
        ButterKnife.bind(this, contentView);
        // A max of 100 makes the value passed to setProgress a percentage.
        mPbProgress.setMax(100);
        mPbProgress.setProgress(0);
    }

    public static View provideContent(Context context, int layout) {
        return LayoutInflater.from(context).inflate(layout, null);
    }


    public void setVersion(String v){
        mTvVersion.setText(String.format("版本号：%s", v));
    }

    public void setProgress(int i) {
        mPbProgress.setProgress(i);
        // The percent sign is passed as an argument so the format string needs no escape; a value
        // of 42 shows as "42%".
        mTvProgress.setText(String.format("%d%s", i, "%"));
    }
}
