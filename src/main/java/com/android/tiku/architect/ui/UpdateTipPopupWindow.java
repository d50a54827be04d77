/*
 * Shows an app-update prompt in a PopupWindow with a title, a description that scrolls when long,
 * a package size, and yes, no and close controls whose taps go to a PraiseListener. Callers
 * inflate the layout with provideContent and construct the window, which binds the views and
 * registers itself as click handler. They then fill the texts through the setters and attach a
 * listener. The setters write into views bound in the constructor, and setTvDesc also uses the
 * context stored there.
 */
package com.android.tiku.architect.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.utils.DpUtils;

public class UpdateTipPopupWindow extends PopupWindow implements View.OnClickListener {

    public static final int CONTENT_LAYOUT_RES = R.layout.layout_popup_update_tip;
    private PraiseListener mPraiseListener;
    private Context mContext;

    @Bind(R.id.btn_update_tip_yes)
    View mBtnYes;
    @Bind(R.id.btn_update_tip_no)
    View mBtnNo;
    @Bind(R.id.iv_update_tip_close)
    View mIvClose;
    @Bind(R.id.tv_update_tip_title)
    TextView mTvTitle;
    @Bind(R.id.tv_update_tip_desc)
    TextView mTvDesc;
    @Bind(R.id.sv_update_tip_desc)
    ScrollView mScrollView;
    @Bind(R.id.tv_update_tip_apk_size)
    TextView mTvDApkSize;

    public UpdateTipPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        init(contentView);
    }

    private void init(View contentView) {
        mContext = contentView.getContext();
        // Binding must come before the setOnClickListener calls, because the @Bind fields are null
        // until it runs.
        ButterKnife.bind(this, contentView);
        mBtnYes.setOnClickListener(this);
        mBtnNo.setOnClickListener(this);
        mIvClose.setOnClickListener(this);

    }

    public static View provideContent(Context context, int layout) {
        return LayoutInflater.from(context).inflate(layout, null);
    }

    public void setPraiseListener(PraiseListener praiseListener) {
        mPraiseListener = praiseListener;
    }

    public void setTvTitle(String title){
        mTvTitle.setText(title);
    }


    public void setTvDesc(String s) {
        mTvDesc.setText(s);
        // Long descriptions get a fixed-height scroll area
        if(s != null && s.length() > 50) {
            // A 51-char string reaches here and pins the area to 100 dp converted to pixels. A
            // string of 50 chars or null skips this and keeps the previous height, even one pinned
            // by an earlier call.
            int dpToPx = (int)DpUtils.dp2px(mContext.getResources(), 100.0F);
            // The cast requires the scroll view's parent to be a RelativeLayout, otherwise it
            // throws ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
            layoutParams.height = dpToPx;
            // Editing the params object alone does not relayout; requestLayout makes the new
            // height take effect.
            mScrollView.requestLayout();
        }
    }

    public void setTvApkSize(String s) {
        mTvDApkSize.setText(s);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update_tip_yes:
                // A null listener drops the tap, and the window never dismisses itself here.
                if (mPraiseListener != null) {
                    mPraiseListener.onYesClick(v);
                }
                break;
            case R.id.btn_update_tip_no:
                if (mPraiseListener != null) {
                    mPraiseListener.onNoClick(v);
                }
                break;
            case R.id.iv_update_tip_close:
                if (mPraiseListener != null) {
                    mPraiseListener.onCloseClick(v);
                }
                break;
        }
    }

    public static interface PraiseListener {
        public void onYesClick(View v);

        public void onNoClick(View v);

        public void onCloseClick(View v);
    }
}
