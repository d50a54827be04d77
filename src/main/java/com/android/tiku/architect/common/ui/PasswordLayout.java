/*
 * Wraps a single-line EditText created in code, with a hint and a password input type so typed
 * characters are masked. getEditText returns the current text as a String, and text watchers are
 * passed on to the inner field.
 */
package com.android.tiku.architect.common.ui;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.tiku.architect.R;

/**
 * Password box; getEditText returns what was typed.
 */
public class PasswordLayout extends LinearLayout {

    private EditText mEditText;

    public PasswordLayout(Context context) {
        super(context);
        init(context);
    }

    public PasswordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mEditText = new EditText(context);
        mEditText.setHint(R.string.ui_password_hint);
        mEditText.setSingleLine(true);
        // The password variation takes effect only together with TYPE_CLASS_TEXT.
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getEditText() {
        // Returns the typed text itself, not the EditText.
        return mEditText.getText().toString();
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }
}
