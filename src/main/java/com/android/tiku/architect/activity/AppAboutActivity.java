/*
 * Shows the About screen, with the title row reading 关于 and the version row showing the app name,
 * " V" and the build's version name; tapping the title closes the screen.
 */
package com.android.tiku.architect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.tiku.architect.BuildConfig;
import com.android.tiku.architect.R;
import com.android.tiku.architect.common.base.BaseActivity;

/**
 * 关于
 */
public class AppAboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_about);
        TextView title = (TextView) findViewById(R.id.tv_arrow_title);
        title.setText("关于");
        // The title text itself is the way back out of this screen, so its click listener is all
        // that leaves it.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " V" + BuildConfig.VERSION_NAME);
    }
}
