/*
 * Shows a feedback form whose title bar closes the screen and whose submit button sends the
 * trimmed content and contact text through UserDataLoader.postFeedback. A single onClick serves
 * both views. While the request runs, the button is disabled and loading is shown. Success shows a
 * thank-you toast and finishes; failure only hides loading and re-enables the button.
 */
package com.android.tiku.architect.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.base.BaseActivity;
import com.android.tiku.architect.dataloader.UserDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.utils.ToastUtils;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Required field: text that is empty after trimming blocks submission before any request is
     * made.
     */
    private EditText etContent;
    /**
     * Optional field: it is never checked, so an empty trimmed string may be sent as the contact.
     */
    private EditText etContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feed_back);
        TextView title = (TextView) findViewById(R.id.tv_arrow_title);
        title.setText("意见反馈");
        title.setOnClickListener(this);
        etContent = (EditText) findViewById(R.id.et_content);
        etContact = (EditText) findViewById(R.id.et_contact);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The title and the submit button share this listener, so every view except the title is
        // handled as a submit.
        if (v.getId() == R.id.tv_arrow_title) {
            finish();
            return;
        }
        // Trimming first makes input made only of spaces count as empty.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(getApplicationContext(), "请输入反馈内容");
            return;
        }
        // Disabling the clicked button stops a second tap from posting the same feedback twice
        // while the first request is pending.
        v.setEnabled(false);
        showLoading();
        UserDataLoader.getInstance().postFeedback(getApplicationContext(), this, new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object object) {
                dismissLoading();
                ToastUtils.showShort(getApplicationContext(), "感谢您的反馈");
                finish();
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                dismissLoading();
                // Only failure needs to re-enable the button, because success finishes the screen.
                findViewById(R.id.btn_submit).setEnabled(true);
            }
        }, content, etContact.getText().toString().trim());
    }
}
