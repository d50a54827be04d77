/*
 * Shows a praise prompt in a PopupWindow with yes, no and close controls, and forwards each tap to
 * a single listener. The caller inflates the content with provideContent and passes it to the
 * constructor. The constructor binds the three views through ButterKnife and registers this window
 * as their click handler. The caller then attaches a PraiseListener. No click makes the window
 * dismiss itself; that is left to the listener.
 */
package com.android.tiku.architect.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.tiku.architect.R;

public class PraiseTipPopupWindow extends PopupWindow implements View.OnClickListener {

    public static final int CONTENT_LAYOUT_RES = R.layout.layout_popup_prase_tip;
    private PraiseListener mPraiseListener;
    private Context mContext;

    @Bind(R.id.btn_praise_tip_yes)
    View mBtnYes;
    @Bind(R.id.btn_praise_tip_no)
    View mBtnNo;
    @Bind(R.id.iv_praise_tip_close)
    View mIvClose;

    public PraiseTipPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        // The content view must contain all three ids, or ButterKnife throws from the constructor.
        init(contentView);
    }

    private void init(View contentView) {
        mContext = contentView.getContext();
        ButterKnife.bind(this, contentView);
        mBtnYes.setOnClickListener(this);
        mBtnNo.setOnClickListener(this);
        mIvClose.setOnClickListener(this);

    }

    public static View provideContent(Context context, int layout) {
        // With a null root, the layout's root layout_ attributes are ignored, so the popup's size
        // comes from the constructor's width and height.
        return LayoutInflater.from(context).inflate(layout, null);
    }

    public void setPraiseListener(PraiseListener praiseListener) {
        mPraiseListener = praiseListener;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_praise_tip_yes:
                // With no listener set, taps are dropped silently.
                if (mPraiseListener != null) {
                    mPraiseListener.onYesClick(v);
                }
                break;
            case R.id.btn_praise_tip_no:
                if (mPraiseListener != null) {
                    mPraiseListener.onNoClick(v);
                }
                break;
            case R.id.iv_praise_tip_close:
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
