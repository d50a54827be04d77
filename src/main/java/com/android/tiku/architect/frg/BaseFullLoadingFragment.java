/*
 * Builds a full-screen dialog that cannot be cancelled, with a translucent theme, a dim
 * translucent black background and a centered ProgressBar that covers the screen while work runs.
 */
package com.android.tiku.architect.frg;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.android.tiku.architect.common.base.BaseDialogFragment;

/**
 * Full-screen loading dialog that BaseActivity shows while a request runs.
 */
public class BaseFullLoadingFragment extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        FrameLayout content = new FrameLayout(getActivity());
        content.addView(new ProgressBar(getActivity()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialog.setContentView(content);
        // Stretching the window to match the parent makes the dim background cover the whole
        // screen, and the FrameLayout keeps the spinner centered inside it.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        // The back key and outside touches cannot dismiss it, so the code that shows it must also
        // dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }
}
