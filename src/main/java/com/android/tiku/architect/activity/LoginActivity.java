/*
 * Runs the login screen, which keeps the login button enabled only while both the username and
 * password fields hold text. When the button is clicked, it sends the trimmed credentials plus a
 * device id through UserDataLoader, with a full-screen loading dialog shown until either callback
 * fires. A successful reply saves the first returned user and the credentials, then opens phone
 * verification, course management or home depending on the user's verification flag and stored
 * question ids. It then tries to start the push service and posts a user tag read from a
 * properties file. The register and skip actions open their screens directly.
 */
package com.android.tiku.architect.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.base.BaseActivity;
import com.android.tiku.architect.common.ui.MyEditText;
import com.android.tiku.architect.dataloader.UserDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.frg.BaseFullLoadingFragment;
import com.android.tiku.architect.model.User;
import com.android.tiku.architect.service.YYPushService;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.ActUtils;
import com.android.tiku.architect.utils.LogUtils;
import com.android.tiku.architect.utils.Manifest;
import com.android.tiku.architect.utils.PropertiesUtils;
import com.android.tiku.architect.utils.ToastUtils;
import com.android.tiku.architect.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    /**
     * ButterKnife.bind in onCreate fills these views, so they are null until that call has run.
     */
    @Bind(R.id.et_username)
    MyEditText etUsername;
    @Bind(R.id.et_password)
    MyEditText etPassword;
    @Bind(R.id.iv_mark)
    ImageView ivMark;
    @Bind(R.id.btn_login)
    Button btnLogin;
    @Bind(R.id.tv_register)
    TextView tvRegister;
    @Bind(R.id.btn_skip)
    Button btnSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        ButterKnife.bind(this);
        btnLogin.setOnClickListener(this);
        btnSkip.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        // The watchers are attached only after the stored name is filled in, so the prefill fires
        // none of them and the button stays disabled until the user types.
        btnLogin.setEnabled(false);
        String username = EduPrefStore.getInstance().getName(this);
        if (!TextUtils.isEmpty(username)) {
            etUsername.setText(username);
        }
        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields must be non-empty. A field holding only spaces counts as filled
                // here, although login later trims it to an empty value.
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(etPassword.getText())) {
                    btnLogin.setEnabled(true);
                    btnLogin.setTextColor(getResources().getColor(android.R.color.white));
                } else {
                    btnLogin.setEnabled(false);
                    // The disabled look is translucent white text, set by an ARGB hex string whose
                    // leading byte is the alpha.
                    btnLogin.setTextColor(Color.parseColor("#44ffffff"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This mirrors the username watcher with the roles swapped: the field being edited
                // is s, and the other field is read from its view.
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(etUsername.getText())) {
                    btnLogin.setEnabled(true);
                    btnLogin.setTextColor(getResources().getColor(android.R.color.white));
                } else {
                    btnLogin.setEnabled(false);
                    btnLogin.setTextColor(Color.parseColor("#44ffffff"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                MobclickAgent.onEvent(this, "The_user_login");
                // Disabling the button before the request stops repeated taps from starting a
                // second login while one is pending. The callbacks turn it back on.
                btnLogin.setEnabled(false);
                login();
                break;
            case R.id.tv_register:
                MobclickAgent.onEvent(this, "register");
                ActUtils.toRegisterAct(this, false);
                break;
            case R.id.btn_skip:
                // The skip action opens home without any login request or saved user.
                ActUtils.startHomeAct(this, true);
                break;
        }
    }


    private void login() {
        // Both onDataBack and onDataFail dismiss this dialog, so it never outlives the request.
        showDialogFragment(BaseFullLoadingFragment.class);
        Map<String, String> param = new HashMap<>();
        // Both values are trimmed, so typing " bob " sends "bob". The same trimmed strings are
        // stored in preferences after success.
        param.put("name", etUsername.getText().toString().trim());
        param.put("password", etPassword.getText().toString().trim());
        param.put("deviceId", Manifest.getDeviceId(this));
        UserDataLoader.getInstance().login(getApplicationContext(), this, new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object object) {
                dismissDialogFragment(BaseFullLoadingFragment.class);
                if (object != null) {
                    btnLogin.setEnabled(true);
                    // The result is cast unchecked to a list of User, and only element 0 is used
                    // as the logged-in account.
                    List<User> userList = (List<User>) object;
                    User loginResponse = userList.get(0);
                    if (loginResponse != null) {
                        // The login time is stamped in epoch milliseconds before saving, so the
                        // stored user carries this session's time.
                        loginResponse.lastLoginTime = System.currentTimeMillis();
                        UserHelper.saveUser(LoginActivity.this, loginResponse);
                        Log.d("User", "User----saved");
                        // The name saved here is what onCreate reads back to prefill the username
                        // field on the next launch.
                        EduPrefStore.getInstance().setPassword(LoginActivity.this, etPassword.getText().toString().trim());
                        EduPrefStore.getInstance().setName(LoginActivity.this, etUsername.getText().toString().trim());
                        ToastUtils.showShort(getApplicationContext(), "登录成功");
                        // An unverified phone always leads to verification. A verified user with
                        // no stored question ids goes to course management first, and one who has
                        // them goes straight home.
                        if (loginResponse.IsMobileVerified) {
                            String questionIds = EduPrefStore.getInstance().getQuestionIds(LoginActivity.this);
                            if (!TextUtils.isEmpty(questionIds)) {
                                ActUtils.startHomeAct(LoginActivity.this, true);

                            } else {
                                ActUtils.toCourseMangerAct(LoginActivity.this, true, true);

                            }
                        } else {
                            ActUtils.toPhoneVerifyAct(LoginActivity.this, false);
                        }


                        // This must run after saveUser above, because tryStartPushService checks
                        // UserHelper.getUser for a saved user.
                        tryStartPushService();
                        // The tag value comes from course_config.properties under a key of
                        // PropertiesUtils' prefix followed by "userTag".
                        addUserTag(PropertiesUtils.getInstance().getProperties(LoginActivity.this, "course_config.properties").getProperty(PropertiesUtils.getInstance().getPrefix() + "userTag"));
                    }
                }

            }

            @Override
            public void onDataFail(DataFailType type) {
                dismissDialogFragment(BaseFullLoadingFragment.class);
                // Re-enabling the button lets the user retry after a failed request.
                btnLogin.setEnabled(true);
                type.ordinal();
            }
        }, param);
    }

    private void addUserTag(String tag) {
        IBaseLoadHandler handler = new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object object) {
                LogUtils.d(this, "addUserTag success, code=" + object);
            }

            @Override
            public void onDataFail(DataFailType type) {
                LogUtils.e(this, "addUserTag fail");
            }
        };
        // tag expires after 364 days
        UserDataLoader.getInstance().postAddUserTag(this, null, handler, "1", tag, System.currentTimeMillis(), System.currentTimeMillis() + 364 * 24 * 3600000L);
    }

    private void tryStartPushService() {
        LogUtils.i(this, String.format("tryStartPushService, has user=%s, choose to receive=%s", UserHelper.getUser(this) != null, EduPrefStore.getInstance().isReceiveJpush(this)));
        // The push service starts only when a user is saved and the receive-push preference is on.
        // Otherwise nothing happens beyond the log line above.
        if (UserHelper.getUser(this) != null && EduPrefStore.getInstance().isReceiveJpush(this)) {
            startService(YYPushService.getLaunchIntent(this, "com.android.tiku.yy_push.ACTION_CONNECT"));
        }
    }
}
