/*
 * Full-screen pause overlay with a message and a continue button. It starts hidden, and pressing
 * the button hides it again before telling the registered listener.
 */
package com.android.tiku.architect.common.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tiku.architect.R;

/**
 * 暂停遮罩：点 "继续" 后隐藏并通知监听者
 */
public class TipsPauseView extends LinearLayout implements View.OnClickListener {

    public interface OnContinueClickListener {
        void onContinueClick(View v);
    }

    private OnContinueClickListener mListener;

    public TipsPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // A clickable view consumes touch events, so taps while the overlay is shown do not reach
        // the views beneath it.
        setClickable(true);
        setBackgroundResource(R.color.question_ui_pause_bg);
        TextView tip = new TextView(context);
        tip.setText(R.string.question_ui_paused);
        addView(tip);
        Button button = new Button(context);
        button.setText(R.string.question_ui_continue);
        button.setOnClickListener(this);
        addView(button);
        // Starts hidden; a caller must set it visible to show the pause screen.
        setVisibility(GONE);
    }

    public void setOnContinueClickListener(OnContinueClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Hidden before the listener runs, so the listener already sees the overlay gone and can
        // show it again if needed.
        setVisibility(GONE);
        // The listener is optional; without one, the button only hides the overlay.
        if (mListener != null) {
            mListener.onContinueClick(v);
        }
    }
}
