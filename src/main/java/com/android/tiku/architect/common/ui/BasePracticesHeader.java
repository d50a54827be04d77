/*
 * Routes taps on four header views to one listener. bindViews finds the views by id and registers
 * the header as their click handler, and onClick maps the tapped view to the matching callback.
 * setAvailable turns the three controls other than back on or off together, while back stays
 * enabled. bindViews must run before setAvailable, since setAvailable touches the fields that
 * bindViews fills.
 */
package com.android.tiku.architect.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.tiku.architect.R;

/**
 * Question screen header: back (left), settings (right), answer card (middle left) and pause
 * (middle right), each forwarded to OnViewClickListener.
 */
public class BasePracticesHeader extends RelativeLayout implements View.OnClickListener {

    public interface OnViewClickListener {
        void onLeftClick(View v);

        void onRightClick(View v);

        void onMiddleLeftClick(View v);

        void onMiddleRightClick(View v);
    }

    /**
     * Public flag that mirrors the last setAvailable call; it starts true.
     */
    public boolean available = true;
    protected View mLeft;
    protected View mRight;
    protected View mMiddleLeft;
    protected View mMiddleRight;
    private OnViewClickListener mOnViewClickListener;

    public BasePracticesHeader(Context context) {
        super(context);
    }

    public BasePracticesHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run after children with these four ids are attached; otherwise findViewById returns
     * null and registering the listener fails.
     */
    protected void bindViews() {
        mLeft = findViewById(R.id.practices_header_left);
        mRight = findViewById(R.id.practices_header_right);
        mMiddleLeft = findViewById(R.id.practices_header_answer_card);
        mMiddleRight = findViewById(R.id.practices_header_pause);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mMiddleLeft.setOnClickListener(this);
        mMiddleRight.setOnClickListener(this);
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        mOnViewClickListener = onViewClickListener;
    }

    /**
     * False on the answer-card page: settings, answer card and pause are off there.
     */
    public void setAvailable(boolean available) {
        this.available = available;
        mRight.setEnabled(available);
        mMiddleLeft.setEnabled(available);
        mMiddleRight.setEnabled(available);
    }

    /**
     * False when there are no questions: only back stays usable.
     */
    public void setEnable(boolean enable) {
        // Only forwards to setAvailable, so both methods control the same three views.
        setAvailable(enable);
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before a listener is set are dropped.
        if (mOnViewClickListener == null) {
            return;
        }
        // The tapped view is compared by identity against the bound views; a click from any other
        // view is ignored.
        if (v == mLeft) {
            mOnViewClickListener.onLeftClick(v);
        } else if (v == mRight) {
            mOnViewClickListener.onRightClick(v);
        } else if (v == mMiddleLeft) {
            mOnViewClickListener.onMiddleLeftClick(v);
        } else if (v == mMiddleRight) {
            mOnViewClickListener.onMiddleRightClick(v);
        }
    }
}
