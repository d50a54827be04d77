/*
 * Binds six views of a web view screen to the activity's fields by id: the right title button,
 * arrow title, middle title, web view, error page and progress bar. unbind nulls them all.
 */
package com.android.tiku.architect.common.base;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.ui.CryErrorPage;

public class BaseWebViewActivity$$ViewBinder<T extends BaseWebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when an id is missing, so every layout
    // used with this activity needs all six ids.
    view = finder.findRequiredView(source, R.id.btn_title_right, "field 'mBtnTitleRight'");
    target.mBtnTitleRight = finder.castView(view, R.id.btn_title_right, "field 'mBtnTitleRight'");
    view = finder.findRequiredView(source, R.id.tv_arrow_title, "field 'mTvArrowBack'");
    // The tv_arrow_title view is stored in mTvArrowBack, so code using that field gets the title
    // view.
    target.mTvArrowBack = finder.castView(view, R.id.tv_arrow_title, "field 'mTvArrowBack'");
    view = finder.findRequiredView(source, R.id.tv_middle_title, "field 'mTvMiddleTitle'");
    target.mTvMiddleTitle = finder.castView(view, R.id.tv_middle_title, "field 'mTvMiddleTitle'");
    view = finder.findRequiredView(source, R.id.wv, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.wv, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.error_page, "field 'mErrorPage'");
    target.mErrorPage = finder.castView(view, R.id.error_page, "field 'mErrorPage'");
    view = finder.findRequiredView(source, R.id.progessbar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progessbar, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    // Clearing the six fields drops the activity's references to its views.
    target.mBtnTitleRight = null;
    target.mTvArrowBack = null;
    target.mTvMiddleTitle = null;
    target.mWebView = null;
    target.mErrorPage = null;
    target.progressBar = null;
  }
}
