/*
 * Shows one announcement, reading its title, preformatted push time and HTML body from the
 * launching intent's extras. It sets a result right away, so the list screen that started it
 * refreshes when it closes. The arrow view only finishes the activity.
 */
package com.android.tiku.architect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.base.BaseActivity;

public class AnnounceDetailActivity extends BaseActivity implements  View.OnClickListener {

    @Bind(R.id.tv_arrow)
    TextView tv_arrow;
    @Bind(R.id.tv_title)
    TextView tv_title;

    @Bind(R.id.announce_detail_content)
    WebView announce_detail_content;
    private static final int CODE = 1;

	@Bind(R.id.announce_detail_title)
	TextView mTitle;
	@Bind(R.id.announce_detail_pushtime)
	TextView mPushTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_announce_detail);
		ButterKnife.bind(this);
		tv_arrow.setText("");
		tv_arrow.setOnClickListener(this);
		tv_title.setText("");
		Intent intent = getIntent();

		String title = intent.getStringExtra("title");
		String pushtime = intent.getStringExtra("pushtime");
		String content = intent.getStringExtra("content");
		mTitle.setText(title);
		mPushTime.setText(pushtime);
        // A null base URL means the content's relative links have no base to resolve against; the
        // string is rendered as HTML decoded as UTF-8.
        announce_detail_content.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		// Result code 1 equals Activity.RESULT_FIRST_USER; setting it here means it holds even
		// when the user leaves with the back key.
		setResult(CODE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_arrow:
				finish();
				break;
			default:
				break;
		}
	}
}
