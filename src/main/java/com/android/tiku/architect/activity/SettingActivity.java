/*
 * Settings screen. After setting the layout and binding views, it styles a back-arrow header and
 * wires click handlers so each row opens another screen, clears cached data, opens the app's
 * market page, or logs out. A switch mirrors a stored push preference, and toggling it saves the
 * choice and starts or stops the push service. Cache clearing and logout both go through a confirm
 * dialog and act only in its positive callback. The activity itself is the shared click listener
 * and dispatches on view id.
 */
package com.android.tiku.architect.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.base.BaseActivity;
import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.common.ui.SwitchButton;
import com.android.tiku.architect.service.YYPushService;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.ActUtils;
import com.android.tiku.architect.utils.DataCleanManager;
import com.android.tiku.architect.utils.DialogUtil;
import com.android.tiku.architect.utils.LogUtils;
import com.android.tiku.architect.utils.ToastUtils;
import com.android.tiku.architect.utils.UserHelper;
import com.android.tiku.architect.utils.local_log.LocalLog;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * All these fields are filled by the generated binder during ButterKnife.bind in onCreate, and
	 * are null before that call.
	 */
	@Bind(R.id.header) RelativeLayout mHeader;
	@Bind(R.id.tv_arrow_title) TextView mTvArrowTitle;
	@Bind(R.id.tv_reset_pwd) TextView mResetPwd;
    @Bind(R.id.sb_jpush) SwitchButton mSwitchButtonJpush;
	@Bind(R.id.tv_question_number) TextView mQuestionNumber;
	@Bind(R.id.tv_feedback) TextView tvFeedBack;
	@Bind(R.id.tv_announce_list) TextView tvAnnounceList;
	@Bind(R.id.tv_clear_cache) TextView tvClearCache;
	@Bind(R.id.rl_clear_cache) RelativeLayout rltClearCache;
	@Bind(R.id.tv_feed_back) TextView tvRealFeedBack;
	@Bind(R.id.tv_about) TextView tvAbout;
	@Bind(R.id.btn_exit_logined) Button btnExitLogined;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bind, since bind finds the views in it. initHeader and
		// initView then rely on the bound fields.
		setContentView(R.layout.act_setting);
		ButterKnife.bind(this);
		initHeader();
		initView();
	}

	private void initHeader() {
		mTvArrowTitle.setText("设置");
		// Tapping the title text acts as the back button.
		mTvArrowTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mTvArrowTitle.setTextColor(getResources().getColor(R.color.common_text_color_444444));
		Drawable back = getResources().getDrawable(R.drawable.selector_settings_back);
		// setCompoundDrawables draws nothing for a drawable with empty bounds, so the bounds are
		// set to the drawable's own intrinsic size first.
		back.setBounds(0, 0, back.getIntrinsicWidth(), back.getIntrinsicHeight());
		mTvArrowTitle.setCompoundDrawables(back, null, null, null);
		mHeader.setBackgroundColor(getResources().getColor(R.color.common_white_ffffff));
	}

	private void initView() {
		mResetPwd.setOnClickListener(this);
		// Empty on and off texts leave the switch without a label.
		mSwitchButtonJpush.setTextOff("");
		mSwitchButtonJpush.setTextOn("");
		// The stored value is applied before the listener is attached. Otherwise this initial
		// setChecked would fire the listener, re-save the value and start or stop the service.
		mSwitchButtonJpush.setChecked(EduPrefStore.getInstance().isReceiveJpush(this));
		mSwitchButtonJpush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MobclickAgent.onEvent(SettingActivity.this, "Push_Settings");
				// The preference is saved before tryStartPushService runs, so its preference check
				// sees the new value.
				EduPrefStore.getInstance().setIsReceiveJpush(SettingActivity.this, isChecked);
				if (isChecked) {
					tryStartPushService();
				} else {
					stopService(YYPushService.getLaunchIntent(SettingActivity.this, null));
				}
			}
		});
		mQuestionNumber.setOnClickListener(this);
		tvAbout.setOnClickListener(this);
		tvFeedBack.setOnClickListener(this);
		tvAnnounceList.setOnClickListener(this);
		rltClearCache.setOnClickListener(this);
		// The size string becomes the label of the clear-cache row. showCacheDialog overwrites it
		// with 0KB after clearing, without recomputing it.
		String cacheSize = DataCleanManager.getApplicationDataSize(this);
		tvClearCache.setText(cacheSize);
		btnExitLogined.setOnClickListener(SettingActivity.this);
		tvRealFeedBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// tv_feed_back and tv_feedback are two different views. tv_feed_back opens the feedback
		// screen, while tv_feedback opens the market page.
		switch (v.getId()) {
		case R.id.tv_reset_pwd:
			ActUtils.toResetPwdAct(this, false);
			break;
		case R.id.tv_question_number:
			MobclickAgent.onEvent(this, "Test_a_few_choice");
			ActUtils.toSelectQuestionAct(this, false);
			break;
		case R.id.tv_feed_back:
			MobclickAgent.onEvent(this, "feedback");
			ActUtils.toFeedBackAct(this, false);
			break;
		case R.id.tv_announce_list:
			ActUtils.toAnnounceAct(this, false);
			break;
		case R.id.rl_clear_cache:
			MobclickAgent.onEvent(this, "Clear_the_cache");
			// Nothing is cleared here; clearing happens only if the user confirms the dialog.
			showCacheDialog();
			break;
		case R.id.tv_feedback:
			try {
				MobclickAgent.onEvent(this, "good_reputation");
				// Builds a market URI for this app's own package id.
				Uri uri  =  Uri.parse ("market://details?id=" + getPackageName());
				Intent intent  =  new  Intent(Intent.ACTION_VIEW, uri);
				// If no app handles market URIs, startActivity throws ActivityNotFoundException.
				// The catch turns that into a toast and a local log entry.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				ToastUtils.showShort(getApplicationContext(), "您还未安装任何应用市场");
				LocalLog.e(this, "feedback error", e);
			}
			break;
		case R.id.tv_about:
			MobclickAgent.onEvent(this, "regard");
			ActUtils.toAboutAct(this, false);
			break;
		case R.id.btn_exit_logined:
			showExitDialog();
			break;
		default:
			break;
		}
	}

	private void showCacheDialog() {
		// The Runnable is the confirm action. The null final argument means cancelling does
		// nothing.
		DialogUtil.showAlertDialog(SettingActivity.this, "提示", "确定清除缓存吗？", "确定", "取消", new Runnable() {
			@Override
			public void run() {
				// After cleaning, the label is set to a fixed 0KB rather than measured again.
				DataCleanManager.cleanApplicationData(SettingActivity.this, new String());
				tvClearCache.setText("0KB");
				ToastUtils.showShort(SettingActivity.this, "清除成功");
			}
		}, null);
	}

	private void showExitDialog() {
		DialogUtil.showAlertDialog(SettingActivity.this, "提示", "确定要退出登录吗？", "确定", "取消", new Runnable() {
			@Override
			public void run() {
				// Blanking the stored password means WelcomeActivity.autoLogin finds an empty
				// password on the next launch and skips the automatic login.
				UserHelper.logout(SettingActivity.this);
				EduPrefStore.getInstance().setPassword(SettingActivity.this, "");
				BaseApplication.getInstance().finishActivityNotKill(); // need not
																	   // kill the
																	   // process!
				ActUtils.toLoginAct(SettingActivity.this, true);
				// The push service is stopped after the switch to login, so no push connection
				// outlives the logged-out user.
				stopService(YYPushService.getLaunchIntent(SettingActivity.this, null));
			}
		}, null);
	}

    private void tryStartPushService() {
        // Logs both conditions so the log shows which check blocked a start.
        LogUtils.i(this, String.format("tryStartPushService, has user=%s, choose to receive=%s",
            Boolean.valueOf(UserHelper.getUser(this) != null),
            Boolean.valueOf(EduPrefStore.getInstance().isReceiveJpush(this))));
        // The service starts only when a user is stored and the preference is on. Enabling the
        // switch while logged out saves the choice but starts nothing.
        if (UserHelper.getUser(this) != null && EduPrefStore.getInstance().isReceiveJpush(this)) {
            startService(YYPushService.getLaunchIntent(this, "com.android.tiku.yy_push.ACTION_CONNECT"));
        }
    }
}
