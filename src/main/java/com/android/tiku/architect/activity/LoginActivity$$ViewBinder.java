/*
 * Connects six views of a LoginActivity to its fields by resource id: two input fields, a mark
 * image, a login button, a register text and a skip button. unbind clears them again. Each lookup
 * is required: findRequiredView fails with a message naming the field when the id is absent from
 * the source, and castView fails when the view's type does not match the declared field type.
 */
package com.android.tiku.architect.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.ui.MyEditText;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Binding stops at the first missing id, so every id must exist in the layout before the
   * activity reads these fields.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_username, "field 'etUsername'");
    target.etUsername = finder.castView(view, R.id.et_username, "field 'etUsername'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.iv_mark, "field 'ivMark'");
    target.ivMark = finder.castView(view, R.id.iv_mark, "field 'ivMark'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view = finder.findRequiredView(source, R.id.tv_register, "field 'tvRegister'");
    target.tvRegister = finder.castView(view, R.id.tv_register, "field 'tvRegister'");
    view = finder.findRequiredView(source, R.id.btn_skip, "field 'btnSkip'");
    target.btnSkip = finder.castView(view, R.id.btn_skip, "field 'btnSkip'");
  }

  /**
   * Setting every bound field back to null leaves the login activity holding no references to its
   * views once unbound.
   */
  @Override public void unbind(T target) {
    target.etUsername = null;
    target.etPassword = null;
    target.ivMark = null;
    target.btnLogin = null;
    target.tvRegister = null;
    target.btnSkip = null;
  }
}
