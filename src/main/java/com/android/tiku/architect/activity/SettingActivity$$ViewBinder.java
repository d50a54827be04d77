/*
 * Binds twelve view fields of the settings activity and later releases them. bind looks up each
 * view by resource id in the given source, casts it to the field's type and assigns it to the
 * target. unbind sets those same twelve fields back to null so the activity no longer holds the
 * views. bind must run after the layout is set, because each lookup is required and ButterKnife
 * throws if the id is missing.
 */
package com.android.tiku.architect.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.ui.SwitchButton;

public class SettingActivity$$ViewBinder<T extends com.android.tiku.architect.activity.SettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The string passed with each lookup names the field only for ButterKnife's error message. The
   * lookup and cast pairs all follow the same pattern, so a new bound field needs one pair here
   * and one null assignment in unbind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null, so every field below is non-null once
    // bind returns.
    view = finder.findRequiredView(source, R.id.header, "field 'mHeader'");
    target.mHeader = finder.castView(view, R.id.header, "field 'mHeader'");
    view = finder.findRequiredView(source, R.id.tv_arrow_title, "field 'mTvArrowTitle'");
    target.mTvArrowTitle = finder.castView(view, R.id.tv_arrow_title, "field 'mTvArrowTitle'");
    view = finder.findRequiredView(source, R.id.tv_reset_pwd, "field 'mResetPwd'");
    target.mResetPwd = finder.castView(view, R.id.tv_reset_pwd, "field 'mResetPwd'");
    view = finder.findRequiredView(source, R.id.sb_jpush, "field 'mSwitchButtonJpush'");
    target.mSwitchButtonJpush = finder.castView(view, R.id.sb_jpush, "field 'mSwitchButtonJpush'");
    view = finder.findRequiredView(source, R.id.tv_question_number, "field 'mQuestionNumber'");
    target.mQuestionNumber = finder.castView(view, R.id.tv_question_number, "field 'mQuestionNumber'");
    view = finder.findRequiredView(source, R.id.tv_feedback, "field 'tvFeedBack'");
    target.tvFeedBack = finder.castView(view, R.id.tv_feedback, "field 'tvFeedBack'");
    view = finder.findRequiredView(source, R.id.tv_announce_list, "field 'tvAnnounceList'");
    target.tvAnnounceList = finder.castView(view, R.id.tv_announce_list, "field 'tvAnnounceList'");
    view = finder.findRequiredView(source, R.id.tv_clear_cache, "field 'tvClearCache'");
    target.tvClearCache = finder.castView(view, R.id.tv_clear_cache, "field 'tvClearCache'");
    view = finder.findRequiredView(source, R.id.rl_clear_cache, "field 'rltClearCache'");
    target.rltClearCache = finder.castView(view, R.id.rl_clear_cache, "field 'rltClearCache'");
    view = finder.findRequiredView(source, R.id.tv_feed_back, "field 'tvRealFeedBack'");
    target.tvRealFeedBack = finder.castView(view, R.id.tv_feed_back, "field 'tvRealFeedBack'");
    view = finder.findRequiredView(source, R.id.tv_about, "field 'tvAbout'");
    target.tvAbout = finder.castView(view, R.id.tv_about, "field 'tvAbout'");
    view = finder.findRequiredView(source, R.id.btn_exit_logined, "field 'btnExitLogined'");
    target.btnExitLogined = finder.castView(view, R.id.btn_exit_logined, "field 'btnExitLogined'");
  }

  /**
   * Clears exactly the fields bind assigned, in the same order. After this call, the activity code
   * must not touch any of them.
   */
  @Override public void unbind(T target) {
    target.mHeader = null;
    target.mTvArrowTitle = null;
    target.mResetPwd = null;
    target.mSwitchButtonJpush = null;
    target.mQuestionNumber = null;
    target.tvFeedBack = null;
    target.tvAnnounceList = null;
    target.tvClearCache = null;
    target.rltClearCache = null;
    target.tvRealFeedBack = null;
    target.tvAbout = null;
    target.btnExitLogined = null;
  }
}
