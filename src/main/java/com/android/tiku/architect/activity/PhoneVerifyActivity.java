/*
 * Lets a signed-in user bind a phone number. The btn_verify button checks the number's format and
 * submits it through UserDataLoader.mobile. The title-bar right button sends phone, passport and
 * the entered code through UserDataLoader.verify. A successful verify or the skip link routes
 * onward through toNextAct, while the title arrow and the back key return to login. After a
 * successful submit, a shared TimeCount locks the btn_verify button for sixty seconds, and
 * onDestroy cancels it. Replies arrive as an integer code, and only the UserHelper.isOldApi() path
 * shows toasts for failures.
 */
package com.android.tiku.architect.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.ActUtils;
import com.android.tiku.architect.utils.DialogUtil;
import com.android.tiku.architect.utils.ToastUtils;
import com.android.tiku.architect.utils.UserHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneVerifyActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.tv_arrow_title)
    TextView mTvArrowTitle;
    @Bind(R.id.btn_title_right)
    Button btnTitleRight;
    @Bind(R.id.et_phone)
    MyEditText etPhone;
    @Bind(R.id.et_authcode)
    MyEditText etAuthcode;
    @Bind(R.id.btn_verify)
    Button btnVerify;
    @Bind(R.id.tv_pass)
    TextView tvPass;

    /**
     * Created once in onCreate and started only after a successful mobile() reply, so onDestroy
     * can always cancel it.
     */
    private CountDownTimer time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_verify_phone);
        ButterKnife.bind(this);
        initHeader();
        // 60000 ms total with a 1000 ms interval gives about one label update per second over
        // sixty seconds.
        time = new TimeCount(60000, 1000);
        btnVerify.setOnClickListener(this);
        tvPass.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick/onFinish from touching btnVerify after the activity's views are
        // gone.
        time.cancel();
        super.onDestroy();
    }

    private void initHeader() {
        mTvArrowTitle.setText("完善手机号");
        mTvArrowTitle.setOnClickListener(this);

        btnTitleRight.setVisibility(View.VISIBLE);
        btnTitleRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verify:
                // The number is trimmed before matching, so surrounding spaces do not cause a
                // rejection.
                if (isMobileNumber(etPhone.getText().toString().trim())) {
                    mobile();
                } else {
                    ToastUtils.showShort(getApplicationContext(), "请输入正确的手机号码");
                }
                break;
            case R.id.tv_pass://跳过
                toNextAct();
                break;
            case R.id.tv_arrow_title:
                ActUtils.toLoginAct(PhoneVerifyActivity.this, true);
                break;
            // The right title button submits the number and code; btn_verify only submits the
            // number.
            case R.id.btn_title_right:
                verify();
                break;
            default:
                break;

        }
    }

    /**
     * A non-empty stored question-id string sends the user to the home screen, otherwise to course
     * management; both calls pass true as the second argument.
     */
    private void toNextAct() {
        //当有已有题目ID时，说明不是第一次进应用
        String question_ids = EduPrefStore.getInstance().getQuestionIds(this);
        if (!TextUtils.isEmpty(question_ids)) {
            ActUtils.startHomeAct(this, true);
        } else {
            ActUtils.toCourseMangerAct(this, true, true);
        }
    }

    private void verify() {
        dismissDialogFragment(BaseFullLoadingFragment.class);
        Map<String, String> param = new HashMap<>();
        // The checks use the raw text, so input made only of spaces passes here and is sent
        // trimmed to an empty value.
        if (TextUtils.isEmpty(etPhone.getText())) {
            ToastUtils.showShort(getApplicationContext(), "请输入手机号码");
        } else if (TextUtils.isEmpty(etAuthcode.getText())) {
            ToastUtils.showShort(getApplicationContext(), "请输入验证码");
        } else {
            param.put("phone", etPhone.getText().toString().trim());
            // The passport comes from the saved user, so a user must already be stored when this
            // runs.
            param.put("passport", UserHelper.getUser(this).Passport);
            param.put("code", etAuthcode.getText().toString().trim());

            UserDataLoader.getInstance().verify(getApplicationContext(),
                    PhoneVerifyActivity.this, new IBaseLoadHandler() {
                        @Override
                        public void onDataBack(Object data) {
                            dismissDialogFragment(BaseFullLoadingFragment.class);
                            if (data != null) {
                                // The loader's result is cast directly, so it must be an Integer.
                                int code = (int) data;
                                if (UserHelper.isOldApi()) {
                                    int bindCode = 119;
                                    // The cached user is updated and saved before navigating, so
                                    // later reads of the stored user see the verified flag.
                                    if (1 == code) {
                                        User user = UserHelper.getUser(PhoneVerifyActivity.this);
                                        user.IsMobileVerified = true;
                                        UserHelper.saveUser(PhoneVerifyActivity.this, user);
                                        toNextAct();
                                    } else if (bindCode == code) {
                                        ToastUtils.showShort(getApplicationContext(), "手机号已被绑定");
                                    } else {
                                        ToastUtils.showShort(getApplicationContext(), "手机号绑定失败");
                                    }
                                } else {
                                    // Under the newer API only code 1 is acted on; any other code,
                                    // and any failure, produces no message.
                                    if (1 == code) {
                                        User user = UserHelper.getUser(PhoneVerifyActivity.this);
                                        user.IsMobileVerified = true;
                                        UserHelper.saveUser(PhoneVerifyActivity.this, user);
                                        toNextAct();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onDataFail(DataFailType type) {
                            dismissDialogFragment(BaseFullLoadingFragment.class);
                            if (UserHelper.isOldApi()) {
                                switch (type) {
                                    case DATA_FAIL:
                                        ToastUtils.showShort(getApplicationContext(), "数据返回失败");
                                        break;

                                    case DATA_EMPTY:
                                        ToastUtils.showShort(getApplicationContext(), "没有最新数据");
                                        break;
                                    case DATA_NO_NET:
                                        ToastUtils.showShort(getApplicationContext(), "网络连接失败");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }, param);
        }
    }

    private void mobile() {
        Map<String, String> param = new HashMap<>();
        param.put("mobilePhone", etPhone.getText().toString().trim());
        UserDataLoader.getInstance().mobile(getApplicationContext(),
                PhoneVerifyActivity.this, new IBaseLoadHandler() {
                    @Override
                    public void onDataBack(Object data) {
                        if (data != null) {
                            int code = (int) data;
                            if (UserHelper.isOldApi()) {
                                // -999 matches none of the handled codes, so a reply other than 1,
                                // 119 or 404 shows nothing.
                                int bindCode = -999;
                                if (1 == code) {
                                    bindCode = 1;
                                    // The background swap plus setClickable(false) locks the
                                    // button until TimeCount.onFinish restores it.
                                    btnVerify.setBackgroundResource(R.drawable.selector_verify_btn_bg);//设置按钮不可点击
                                    btnVerify.setClickable(false);
                                    time.start();
                                } else if (119 == code) {
                                    bindCode = 119;
                                } else if (404 == code) {
                                    bindCode = 404;
                                }
                                // 119 opens a dialog: the confirm button runs the Runnable that
                                // returns to login, and the change-number button is given null as
                                // its action.
                                if (bindCode == 119) {
                                    DialogUtil.showAlertDialog(PhoneVerifyActivity.this, "提示",
                                            "手机号码已绑定,  是否重新登录?", "确定", "更换手机号", new Runnable() {
                                                @Override
                                                public void run() {
                                                    ActUtils.toLoginAct(PhoneVerifyActivity.this, true);
                                                }
                                            }, null);
                                } else if (bindCode == 404) {
                                    ToastUtils.showShort(getApplicationContext(), "手机号绑定失败");
                                }
                            } else {
                                if (1 == code) {
                                    btnVerify.setBackgroundResource(R.drawable.selector_verify_btn_bg);//设置按钮不可点击
                                    btnVerify.setClickable(false);
                                    time.start();
                                }
                            }
                        }
                    }

                    @Override
                    public void onDataFail(DataFailType type) {
                        // Failure toasts are shown only under the old API, mirroring verify().
                        if (UserHelper.isOldApi()) {
                            switch (type) {
                                case DATA_FAIL:
                                    ToastUtils.showShort(getApplicationContext(), "数据返回失败");
                                    break;

                                case DATA_EMPTY:
                                    ToastUtils.showShort(getApplicationContext(), "没有最新数据");
                                    break;
                                case DATA_NO_NET:
                                    ToastUtils.showShort(getApplicationContext(), "网络连接失败");
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }, param);
    }

    /**
     * 通过正则表达式验证手机号码的合法性
     */
    private boolean isMobileNumber(String mobiles) {
        // Accepts exactly eleven digits starting with 1, for example "1" plus ten digits; ten or
        // twelve digits, letters or a leading "+" fail.
        Pattern p = Pattern.compile("^1[0-9]{1}[0-9]{1}[0-9]{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    //    倒计时类
    class TimeCount extends CountDownTimer {

        /**
         * Both values are in milliseconds and are passed straight to CountDownTimer.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the label, clickability and the enabled background that the successful
            // mobile() reply replaced.
            btnVerify.setText("验证");
            btnVerify.setClickable(true);
            btnVerify.setBackgroundResource(R.drawable.selector_setting_btn_exit);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division floors, so 59500 ms remaining shows "59秒".
            btnVerify.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    public void onBackPressed() {
        // Super finishes the activity first, then login is opened in its place.
        super.onBackPressed();
        ActUtils.toLoginAct(this, true);
    }
}
