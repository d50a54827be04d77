/*
 * Finds the update prompt's seven views in a view tree and stores them in UpdateTipPopupWindow's
 * fields. The three click targets are stored as plain View, and the other four are cast to their
 * declared field types. unbind nulls every one.
 */
package com.android.tiku.architect.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.android.tiku.architect.R;

public class UpdateTipPopupWindow$$ViewBinder<T extends UpdateTipPopupWindow> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_update_tip_yes, "field 'mBtnYes'");
    target.mBtnYes = view;
    view = finder.findRequiredView(source, R.id.btn_update_tip_no, "field 'mBtnNo'");
    target.mBtnNo = view;
    view = finder.findRequiredView(source, R.id.iv_update_tip_close, "field 'mIvClose'");
    target.mIvClose = view;
    view = finder.findRequiredView(source, R.id.tv_update_tip_title, "field 'mTvTitle'");
    // castView throws, quoting the field text, when the view under this id is not the field's
    // type, for example a layout whose title id is not a TextView.
    target.mTvTitle = finder.castView(view, R.id.tv_update_tip_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_update_tip_desc, "field 'mTvDesc'");
    target.mTvDesc = finder.castView(view, R.id.tv_update_tip_desc, "field 'mTvDesc'");
    // Lookups run in field order, and the first missing id aborts the bind with an exception,
    // leaving the fields already assigned as they are.
    view = finder.findRequiredView(source, R.id.sv_update_tip_desc, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.sv_update_tip_desc, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.tv_update_tip_apk_size, "field 'mTvDApkSize'");
    target.mTvDApkSize = finder.castView(view, R.id.tv_update_tip_apk_size, "field 'mTvDApkSize'");
  }

  @Override
  public void unbind(T target) {
    target.mBtnYes = null;
    target.mBtnNo = null;
    target.mIvClose = null;
    target.mTvTitle = null;
    target.mTvDesc = null;
    target.mScrollView = null;
    target.mTvDApkSize = null;
  }
}
