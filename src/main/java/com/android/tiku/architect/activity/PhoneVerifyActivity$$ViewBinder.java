/*
 * Connects six views of a PhoneVerifyActivity to its fields by resource id: the title text, a
 * right title button, phone and auth-code inputs, a verify button and a pass text. unbind clears
 * them again. Every lookup is required: findRequiredView fails with a message naming the field
 * when the id is absent from the source, and castView fails when the view's type does not match
 * the field.
 */
package com.android.tiku.architect.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.ui.MyEditText;

public class PhoneVerifyActivity$$ViewBinder<T extends PhoneVerifyActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The fields are filled in declaration order, and binding stops at the first missing id, so the
   * layout must contain all six.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_arrow_title, "field 'mTvArrowTitle'");
    target.mTvArrowTitle = finder.castView(view, R.id.tv_arrow_title, "field 'mTvArrowTitle'");
    view = finder.findRequiredView(source, R.id.btn_title_right, "field 'btnTitleRight'");
    target.btnTitleRight = finder.castView(view, R.id.btn_title_right, "field 'btnTitleRight'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_authcode, "field 'etAuthcode'");
    target.etAuthcode = finder.castView(view, R.id.et_authcode, "field 'etAuthcode'");
    view = finder.findRequiredView(source, R.id.btn_verify, "field 'btnVerify'");
    target.btnVerify = finder.castView(view, R.id.btn_verify, "field 'btnVerify'");
    view = finder.findRequiredView(source, R.id.tv_pass, "field 'tvPass'");
    target.tvPass = finder.castView(view, R.id.tv_pass, "field 'tvPass'");
  }

  /**
   * Nulling every field drops the activity's references to its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mTvArrowTitle = null;
    target.btnTitleRight = null;
    target.etPhone = null;
    target.etAuthcode = null;
    target.btnVerify = null;
    target.tvPass = null;
  }
}
