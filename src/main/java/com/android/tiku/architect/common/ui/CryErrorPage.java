/*
 * Inflates an error layout into itself and keeps its text view. setErrorDest replaces the text and
 * appendDest adds to it; both return this, so calls can be chained before show switches between
 * VISIBLE and GONE.
 */
package com.android.tiku.architect.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tiku.architect.R;

/**
 * Error page with a text; a click on the page goes to the listener set on it.
 */
public class CryErrorPage extends LinearLayout {

    private TextView mTvDest;

    public CryErrorPage(Context context) {
        super(context);
        init(context);
    }

    public CryErrorPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_cry_error_page, this, true);
        mTvDest = (TextView) findViewById(R.id.tv_error_dest);
        // A background set through XML attributes is kept; only a view without one gets white.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(android.R.color.white));
        }
    }

    public CryErrorPage setErrorDest(String dest) {
        mTvDest.setText(dest);
        return this;
    }

    public CryErrorPage appendDest(String dest) {
        mTvDest.append(dest);
        return this;
    }

    public void show(boolean show) {
        // GONE rather than INVISIBLE, so the page takes no space while hidden.
        setVisibility(show ? VISIBLE : GONE);
    }
}
