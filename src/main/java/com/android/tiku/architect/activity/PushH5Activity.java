/*
 * Shows a web page from a push: each new intent's "url" extra is loaded into the inherited WebView
 * when the device is online and the url starts with "http". A missing or other url shows a toast,
 * and with no network the WebView is hidden and the no-network error page shown.
 */
package com.android.tiku.architect.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.base.BaseWebViewActivity;
import com.android.tiku.architect.utils.StringUtils;
import com.android.tiku.architect.utils.ToastUtils;
import com.android.tiku.architect.utils.connetion.NetUtils;

public class PushH5Activity extends BaseWebViewActivity {

    @Override
    protected boolean innerShouldOverrideUrlLoading(WebView view, String url) {
        return super.innerShouldOverrideUrlLoading(view, url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String url = intent.getStringExtra("url");
        if (NetUtils.isNetConnected(this)) {
            // The prefix test also accepts "https" urls.
            if (StringUtils.isEmpty(url) || !(url.startsWith("http"))) {
                ToastUtils.showLong(getApplicationContext(), "无法打开该页面");
            } else {
                mWebView.loadUrl(url);
            }
        } else {
            mWebView.setVisibility(View.GONE);
            // The isShown check keeps repeated intents from re-showing an already visible error
            // page.
            if (!mErrorPage.isShown()) {
                mErrorPage.setErrorDest(getResources()
                        .getString(R.string.common_no_net)).show(true);
            }
        }
    }
}
