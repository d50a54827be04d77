/*
 * Registers a new account from a username, password, phone number and SMS code. Every field edit
 * runs onTextChanged, which enables the register button once all four fields are filled. The
 * verify button asks the server to send a code and, on success, locks itself for a 60-second
 * countdown driven by the shared timer. The register button needs the agreement box ticked, then
 * checks the name, then registers. After that it saves the user, name and password, posts a user
 * tag, and opens the home or course screen. Static regex helpers validate phone numbers, usernames
 * and emails.
 */
package com.android.tiku.architect.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.base.BaseActivity;
import com.android.tiku.architect.common.ui.MyEditText;
import com.android.tiku.architect.common.ui.PasswordLayout;
import com.android.tiku.architect.dataloader.UserDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.frg.BaseFullLoadingFragment;
import com.android.tiku.architect.model.User;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.ActUtils;
import com.android.tiku.architect.utils.DialogUtil;
import com.android.tiku.architect.utils.LogUtils;
import com.android.tiku.architect.utils.Manifest;
import com.android.tiku.architect.utils.PropertiesUtils;
import com.android.tiku.architect.utils.ToastUtils;
import com.android.tiku.architect.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A single instance serves as both click listener and text watcher, so every clickable view goes
 * through onClick, and any of the four fields calls onTextChanged.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher {

    @Bind(R.id.tv_arrow_title)
    TextView mTvArrowTitle;
    @Bind(R.id.et_username)
    MyEditText etUsername;
    @Bind(R.id.passwork_llt)
    PasswordLayout passwordLayout;
    @Bind(R.id.et_authcode)
    MyEditText etAuthcode;
    @Bind(R.id.btn_verify)
    Button btnVerify;
    @Bind(R.id.btn_register)
    Button btnRegister;
    @Bind(R.id.cb_agree)
    CheckBox cbAgree;
    @Bind(R.id.tv_agreement)
    TextView tvAgreement;
    @Bind(R.id.et_phone)
    MyEditText etPhone;
    @Bind(R.id.ll_phone_container)
    LinearLayout llPhoneContainer;

    /**
     * Sent to the server as SourceType on registration; initAppData sets it and falls back to
     * "101" when no mapping is found.
     */
    private String appId;
    private final String ASSETPATH = "/assets/app_name";
    /**
     * One countdown, created in onCreate, started by the verify callback in mobile and cancelled
     * in onDestroy, so it must exist before any click can reach mobile.
     */
    private CountDownTimer time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        ButterKnife.bind(this);
        initHeader();
        initView();
        initAppData();
        // 60,000 ms total with a tick every 1,000 ms, giving a 60-second lockout on the verify
        // button.
        time = new TimeCount(60000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching btnVerify after the screen is gone.
        time.cancel();
        super.onDestroy();
    }

    private void initHeader() {
        mTvArrowTitle.setText("注册");
        mTvArrowTitle.setOnClickListener(this);
    }

    private void initView() {
        String content = getString(R.string.text_agreement);
        SpannableString spanString = new SpannableString(content);
        ForegroundColorSpan span1 = new ForegroundColorSpan(getResources()
                .getColor(R.color.main_blue_0b86e5));
        // Only characters from index 7 to the end get the blue color, so the first seven keep the
        // default; the string resource needs at least seven characters or setSpan throws.
        spanString.setSpan(span1, 7, content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // append keeps any text already in tvAgreement ahead of the colored string.
        tvAgreement.append(spanString);
        cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });
        btnRegister.setOnClickListener(this);
        // Starts disabled; only onTextChanged turns it on, once all four fields are non-empty.
        btnRegister.setEnabled(false);
        btnVerify.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        // The same watcher on all four inputs means an edit in any of them re-checks the whole
        // form.
        etUsername.addTextChangedListener(this);
        passwordLayout.addTextChangedListener(this);
        etPhone.addTextChangedListener(this);
        etAuthcode.addTextChangedListener(this);
    }

    /**
     * The properties key is the last dot-separated part of the package name, e.g.
     * "com.android.tiku.architect" gives "architect"; a missing file or missing key both yield
     * "101".
     */
    private void initAppData() {
        Properties properties = PropertiesUtils.getInstance().getProperties(this,
                "app_name");
        if (properties == null) {
            appId = "101";
        } else {
            String[] strs = getPackageName().split("[.]");
            appId = properties.getProperty(strs[strs.length - 1], "101");
        }
    }

    /**
     * Sends the form to the server; the loading dialog is dismissed in both callbacks, whatever
     * the result.
     */
    private void register() {
        showDialogFragment(BaseFullLoadingFragment.class);
        Map<String, String> param = new HashMap<>();
        param.put("name", etUsername.getText().toString().trim());
        param.put("password", passwordLayout.getEditText().trim());
        param.put("phone", etPhone.getText().toString().trim());
        param.put("deviceId", Manifest.getDeviceId(RegisterActivity.this));
        param.put("code", etAuthcode.getText().toString().trim());
        param.put("SourceType", appId);
        UserDataLoader.getInstance().register(getApplicationContext(),
                RegisterActivity.this, new IBaseLoadHandler() {
                    @Override
                    public void onDataBack(Object object) {
                        dismissDialogFragment(BaseFullLoadingFragment.class);
                        if (object != null) {
                            // The result is expected to be a list of users with at least one
                            // element, since get(0) is read without a size check.
                            List<User> data = (List<User>) object;
                            User u = data.get(0);
                            if (u != null) {
                                // The last login time is stamped before saving, so the stored user
                                // records the moment of registration.
                                u.lastLoginTime = System.currentTimeMillis();
                                UserHelper.saveUser(RegisterActivity.this, u);
                                // Name and password are stored trimmed, matching the values just
                                // sent in the request.
                                EduPrefStore
                                        .getInstance()
                                        .setPassword(
                                                RegisterActivity.this,
                                                passwordLayout.getEditText()
                                                        .trim());
                                EduPrefStore
                                        .getInstance()
                                        .setName(
                                                RegisterActivity.this,
                                                etUsername.getText().toString()
                                                        .trim());
                                ToastUtils.showShort(getApplicationContext(),
                                        "注册成功");
                                // Saved question IDs decide the next screen: if any exist the home
                                // screen opens, otherwise the course manager opens so a course can
                                // be picked first.
                                String questions = EduPrefStore.getInstance().getQuestionIds(
                                        RegisterActivity.this);
                                Properties configFile = PropertiesUtils.getInstance().getProperties(RegisterActivity.this,
                                        "course_config.properties");
                                String prefix = PropertiesUtils.getInstance().getPrefix();
                                // The tag text comes from course_config.properties under the key
                                // prefix + "userTag", so each prefix can carry its own tag.
                                String tagDesc = configFile.getProperty(prefix + "userTag");
                                // The tag post does not block navigation; its result is only
                                // logged.
                                addUserTag(tagDesc);
                                if (!TextUtils.isEmpty(questions)) {
                                    ActUtils.startHomeAct(RegisterActivity.this, true);
                                } else {
                                    ActUtils.toCourseMangerAct(RegisterActivity.this, true, true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onDataFail(DataFailType failType) {
                        // A failed registration only closes the dialog; the switch has no case but
                        // default, so no message is shown.
                        dismissDialogFragment(BaseFullLoadingFragment.class);
                        switch (failType) {
                            default:
                                break;
                        }
                    }
                }, param);
    }

    /**
     * Posts the given tag description with a validity window that starts at the current time and
     * ends 31,449,600,000 ms later (364 × 86,400,000 ms); no view is passed to the loader.
     */
    private void addUserTag(String userTagDesc) {
        IBaseLoadHandler handler = new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object object) {
                LogUtils.d(this, "addUserTag success, code=" + object);
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                LogUtils.e(this, "addUserTag fail");
            }
        };
        // the tag stays valid for 364 days
        UserDataLoader.getInstance().postAddUserTag(this, null, handler,
                "1", userTagDesc, System.currentTimeMillis(),
                System.currentTimeMillis() + 31449600000L);
    }

    /**
     * Inner class, so it reaches btnVerify directly; it depends on the activity's views, which is
     * why onDestroy cancels it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btnVerify.setText("验证");
            // Undoes what mobile did when the countdown started: restores the label, makes the
            // button clickable again and resets its background.
            btnVerify.setClickable(true);
            btnVerify
                    .setBackgroundResource(R.drawable.selector_setting_btn_exit);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division drops the fraction, e.g. 59,400 ms left shows "59秒".
            btnVerify.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before,
            int count) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // All four fields must be non-empty; whitespace-only text counts as filled here, though
        // register later trims it.
        if (!TextUtils.isEmpty(etUsername.getText())
                && !TextUtils.isEmpty(passwordLayout.getEditText())
                && !TextUtils.isEmpty(etPhone.getText())
                && !TextUtils.isEmpty(etAuthcode.getText())) {
            btnRegister.setEnabled(true);
            btnRegister.setTextColor(getResources().getColor(
                    android.R.color.white));
        } else {
            btnRegister.setEnabled(false);
            // The disabled text is white with alpha 0x40, about a quarter opacity.
            btnRegister.setTextColor(Color.parseColor("#40ffffff"));
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view ID, since this one listener handles the title, agreement text, verify
        // and register buttons.
        switch (view.getId()) {
            case R.id.tv_arrow_title:
                finish();
                break;
            case R.id.tv_agreement:
                ActUtils.toUserHelpAct(this, false);
                break;
            case R.id.btn_verify:
                // The number must pass isMobileNumber before a code is requested; mobile then
                // re-checks only for emptiness.
                if (isMobileNumber(etPhone.getText().toString().trim())) {
                    mobile();
                } else {
                    ToastUtils.showShort(getApplicationContext(),
                            "请输入正确的手机号码");
                }
                break;
            case R.id.btn_register:
                // The analytics event is logged on every press, before the agreement check.
                MobclickAgent
                        .onEvent(RegisterActivity.this, "register_1");
                if (cbAgree.isChecked()) {
                    // Registration runs only after the name check reports the name free.
                    checkUserNameAvail();
                } else {
                    ToastUtils.showShort(getApplicationContext(), "请选择同意协议");
                }
                break;

            default:
                break;
        }

    }

    /**
     * Shows the loading dialog and asks the server whether the trimmed username is free; only a
     * result of 1 goes on to register, which takes over the dialog and dismisses it in its own
     * callbacks.
     */
    private void checkUserNameAvail() {
        showDialogFragment(BaseFullLoadingFragment.class);
        UserDataLoader.getInstance().getUserNameAvail(this, this,
                new IBaseLoadHandler() {

                    @Override
                    public void onDataBack(Object object) {
                        // The result is unboxed straight to int, so the loader must deliver a
                        // non-null Integer here.
                        if ((int) object == 1) {
                            register();
                        }
                    }

                    @Override
                    public void onDataFail(DataFailType failType) {
                        dismissDialogFragment(BaseFullLoadingFragment.class);
                    }
                }, etUsername.getText().toString().trim());
    }

    /**
     * Requests an SMS code for the trimmed phone number; on success the verify button is grayed
     * out, made unclickable and the countdown begins.
     */
    private void mobile() {
        if (TextUtils.isEmpty(etPhone.getText())) {
            ToastUtils.showShort(getApplicationContext(),
                    "请输入手机号码");
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("mobilePhone", etPhone.getText().toString().trim());
        UserDataLoader.getInstance().mobile(getApplicationContext(),
                RegisterActivity.this, new IBaseLoadHandler() {
                    @Override
                    public void onDataBack(Object object) {
                        if (object != null) {
                            int status = (int) object;
                            // The old API has three outcomes: 1 starts the countdown, 119 means
                            // the number is already bound, and any other status shows a failure
                            // toast. The new API reacts only to 1.
                            if (UserHelper.isOldApi()) {
                                int alreadyBindCode = 119;
                                if (1 == status) {
                                    btnVerify
                                            .setBackgroundResource(R.drawable.selector_verify_btn_bg);
                                    btnVerify.setClickable(false);
                                    time.start();
                                } else if (alreadyBindCode == status) {
                                    // Confirming closes this screen; the second button gets a null
                                    // action.
                                    DialogUtil.showAlertDialog(RegisterActivity.this,
                                            "提示", "手机号码已绑定,  是否直接登录?", "确定",
                                            "更换手机号", new Runnable() {
                                                @Override
                                                public void run() {
                                                    finish();
                                                }
                                            }, null);
                                } else {
                                    ToastUtils.showShort(getApplicationContext(),
                                            "请求失败");
                                }
                            } else {
                                if (status==1){
                                    btnVerify
                                            .setBackgroundResource(R.drawable.selector_verify_btn_bg);
                                    btnVerify.setClickable(false);
                                    time.start();
                                }
                            }
                        }
                    }

                    @Override
                    public void onDataFail(DataFailType failType) {
                        // Failure messages appear only on the old API; on the new one failures are
                        // silent.
                        if (UserHelper.isOldApi()) {

                            switch (failType) {
                                case DATA_FAIL:
                                    ToastUtils.showShort(getApplicationContext(),
                                            "数据返回失败");
                                    break;
                                case DATA_EMPTY:
                                    ToastUtils
                                            .showShort(getApplicationContext(), "没有最新数据");
                                    break;
                                case DATA_NO_NET:
                                    ToastUtils
                                            .showShort(getApplicationContext(), "网络连接失败");
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }, param);
    }

    /**
     * Accepts exactly 11 digits starting with 1, e.g. "13800138000" matches, but "1380013800" (10
     * digits) and "23800138000" fail.
     */
    public static boolean isMobileNumber(String string) {
        Pattern pattern = Pattern.compile("^1[0-9]{1}[0-9]{1}[0-9]{8}$");
        Matcher matcher = pattern.matcher(string);
        return matcher.matches();
    }

    /**
     * A letter, then 4 to 15 letters, digits or underscores, so total length is 5 to 16; "a1234"
     * matches, "1abcd" and "abcd" fail.
     */
    public static boolean isLegal(String string) {
        Pattern pattern = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]{4,15}");
        Matcher matcher = pattern.matcher(string);
        return matcher.matches();
    }

    public static boolean isEmail(String strEmail) {
        String strPattern = "^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }
}
