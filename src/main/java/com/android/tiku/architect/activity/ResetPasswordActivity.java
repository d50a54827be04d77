/*
 * Changes the user's password. The title bar closes the screen, and the submit button sends the
 * trimmed old and new passwords through UserDataLoader.resetPassword. The button is disabled while
 * the request runs. On success the new password is saved with EduPrefStore, a toast is shown and
 * the screen finishes. On failure only loading is hidden and the button is re-enabled.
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
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.ToastUtils;

/**
 * 修改当前用户的密码
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The old and new password fields are both read trimmed, so surrounding spaces are never part
     * of either password.
     */
    private EditText etOldPwd;
    private EditText etNewPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reset_password);
        TextView title = (TextView) findViewById(R.id.tv_arrow_title);
        title.setText("修改密码");
        title.setOnClickListener(this);
        etOldPwd = (EditText) findViewById(R.id.et_old_password);
        etNewPwd = (EditText) findViewById(R.id.et_new_password);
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
        // Both values are final because the anonymous handler below reads newPwd after the request
        // returns.
        final String oldPwd = etOldPwd.getText().toString().trim();
        final String newPwd = etNewPwd.getText().toString().trim();
        // Either field being empty stops the request; the two passwords are not compared with each
        // other.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            ToastUtils.showShort(getApplicationContext(), "请输入原密码和新密码");
            return;
        }
        // Disabling the clicked button prevents a second request while the first is pending.
        v.setEnabled(false);
        showLoading();
        UserDataLoader.getInstance().resetPassword(getApplicationContext(), this, new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object object) {
                dismissLoading();
                // The stored password is updated only after the server reports success, so a
                // failed change leaves the saved one untouched.
                EduPrefStore.getInstance().setPassword(ResetPasswordActivity.this, newPwd);
                ToastUtils.showShort(getApplicationContext(), "密码修改成功");
                finish();
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                dismissLoading();
                // Success finishes the screen, so only this path re-enables the button.
                findViewById(R.id.btn_submit).setEnabled(true);
            }
        }, oldPwd, newPwd);
    }
}
