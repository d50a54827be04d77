/*
 * Looks up the praise prompt's three click targets in a view tree, stores them in
 * PraiseTipPopupWindow's fields, and nulls them on unbind.
 */
package com.android.tiku.architect.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.android.tiku.architect.R;

public class PraiseTipPopupWindow$$ViewBinder<T extends PraiseTipPopupWindow> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws, naming the field, if this id is absent from the layout.
    view = finder.findRequiredView(source, R.id.btn_praise_tip_yes, "field 'mBtnYes'");
    target.mBtnYes = view;
    view = finder.findRequiredView(source, R.id.btn_praise_tip_no, "field 'mBtnNo'");
    target.mBtnNo = view;
    view = finder.findRequiredView(source, R.id.iv_praise_tip_close, "field 'mIvClose'");
    target.mIvClose = view;
  }

  @Override
  public void unbind(T target) {
    target.mBtnYes = null;
    target.mBtnNo = null;
    target.mIvClose = null;
  }
}
