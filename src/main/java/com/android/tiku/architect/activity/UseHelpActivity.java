/*
 * Shows the static use-help page from act_use_help, with the title taken from a string resource;
 * tapping the title closes the screen.
 */
package com.android.tiku.architect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.base.BaseActivity;

/**
 * 用户协议
 */
public class UseHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_use_help);
        TextView title = (TextView) findViewById(R.id.tv_arrow_title);
        // The title comes from R.string.use_help_title, so it follows the app's resources instead
        // of a hard-coded string.
        title.setText(R.string.use_help_title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
