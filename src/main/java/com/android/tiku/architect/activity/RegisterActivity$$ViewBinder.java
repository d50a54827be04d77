/*
 * Connects ten views of a RegisterActivity to its fields by resource id: the title, username,
 * password layout, auth-code and phone inputs, verify and register buttons, the agreement checkbox
 * and text, and the phone container. unbind clears them again. Every lookup is required:
 * findRequiredView fails with a message naming the field when the id is absent from the source,
 * and castView fails when the view's type does not match the field, for example if passwork_llt
 * were not a PasswordLayout.
 */
package com.android.tiku.architect.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.ui.MyEditText;
import com.android.tiku.architect.common.ui.PasswordLayout;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The ids are used exactly as spelled, including passwork_llt for passwordLayout. Binding stops
   * at the first id missing from the source, so all ten ids must exist before the activity reads
   * these fields.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_arrow_title, "field 'mTvArrowTitle'");
    target.mTvArrowTitle = finder.castView(view, R.id.tv_arrow_title, "field 'mTvArrowTitle'");
    view = finder.findRequiredView(source, R.id.et_username, "field 'etUsername'");
    target.etUsername = finder.castView(view, R.id.et_username, "field 'etUsername'");
    // passwordLayout and etUsername, etAuthcode and etPhone are custom widget types; castView
    // checks the found view against each field's declared type.
    view = finder.findRequiredView(source, R.id.passwork_llt, "field 'passwordLayout'");
    target.passwordLayout = finder.castView(view, R.id.passwork_llt, "field 'passwordLayout'");
    view = finder.findRequiredView(source, R.id.et_authcode, "field 'etAuthcode'");
    target.etAuthcode = finder.castView(view, R.id.et_authcode, "field 'etAuthcode'");
    view = finder.findRequiredView(source, R.id.btn_verify, "field 'btnVerify'");
    target.btnVerify = finder.castView(view, R.id.btn_verify, "field 'btnVerify'");
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister'");
    target.btnRegister = finder.castView(view, R.id.btn_register, "field 'btnRegister'");
    view = finder.findRequiredView(source, R.id.cb_agree, "field 'cbAgree'");
    target.cbAgree = finder.castView(view, R.id.cb_agree, "field 'cbAgree'");
    view = finder.findRequiredView(source, R.id.tv_agreement, "field 'tvAgreement'");
    target.tvAgreement = finder.castView(view, R.id.tv_agreement, "field 'tvAgreement'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.ll_phone_container, "field 'llPhoneContainer'");
    target.llPhoneContainer = finder.castView(view, R.id.ll_phone_container, "field 'llPhoneContainer'");
  }

  /**
   * Nulling all ten fields leaves the activity holding no references to its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mTvArrowTitle = null;
    target.etUsername = null;
    target.passwordLayout = null;
    target.etAuthcode = null;
    target.btnVerify = null;
    target.btnRegister = null;
    target.cbAgree = null;
    target.tvAgreement = null;
    target.etPhone = null;
    target.llPhoneContainer = null;
  }
}
