/*
 * Activity that shows the page named by the "url" intent extra in a WebView from
 * R.layout.act_base_web, with its views bound by ButterKnife. When the network is up and the url
 * is not empty, it sets up the WebView, drives the progress bar from the load progress, sends link
 * clicks through innerShouldOverrideUrlLoading and lets the back key walk the page history.
 * Otherwise it hides the WebView and shows the error page with the no-network text. Subclasses can
 * override initHeader and innerShouldOverrideUrlLoading.
 */
package com.android.tiku.architect.common.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.ui.CryErrorPage;
import com.android.tiku.architect.utils.StringUtils;
import com.android.tiku.architect.utils.connetion.NetUtils;

/**
 * 基础的webview
 */
public class BaseWebViewActivity extends BaseActivity {

    @Bind(R.id.btn_title_right)
    protected Button mBtnTitleRight;
    @Bind(R.id.tv_arrow_title)
    protected TextView mTvArrowBack;
    @Bind(R.id.tv_middle_title)
    protected TextView mTvMiddleTitle;
    @Bind(R.id.wv)
    protected WebView mWebView;
    @Bind(R.id.error_page)
    protected CryErrorPage mErrorPage;

    private String mUrl;

    @Bind(R.id.progessbar)
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, or the bound fields find no views.
        setContentView(R.layout.act_base_web);
        ButterKnife.bind(this);
        mUrl = getIntent().getStringExtra("url");
        initHeader();
        // Checked once in onCreate; nothing here retries if the network comes back later.
        boolean hasNet = NetUtils.isNetConnected(this);

        if (hasNet && !StringUtils.isEmpty(mUrl)) {
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setDefaultTextEncodingName("UTF-8");
            // Wide viewport together with overview mode lays the page out to fit the screen width.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSupportZoom(true);
            webSettings.setJavaScriptEnabled(true);
            mWebView.setWebChromeClient(new WebChromeClient() {
                //显示网页加载的进度
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Progress runs from 0 to 100; once it reaches 100 the bar is hidden and this
                    // code never shows it again for later pages.
                    progressBar.setProgress(newProgress);
                    //当网页进度加载完毕时,关闭ProgressBar的显示
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }

            });

            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link the WebView asks about goes through this overridable hook.
                    return innerShouldOverrideUrlLoading(view, url);
                }
            });
            mWebView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    // Only the key-down is handled; with no history it returns false, so the
                    // normal back action finishes the activity.
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // 表示按返回键 时的操作
                        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                            mWebView.goBack();   //后退
                            return true;    //已处理
                        }
                    }
                    return false;
                }
            });
            mWebView.loadUrl(mUrl);
        } else {
            mWebView.setVisibility(View.GONE);
            // Shows the error page only if it is not already visible.
            if (!mErrorPage.isShown()) {
                mErrorPage.setErrorDest(getResources().getString(R.string.common_no_net)).show(true);
            }
        }
    }

    protected void initHeader() {
        mTvArrowBack.setText("返回");
        mTvArrowBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Loads every url in this same WebView and returns true, so no link opens outside it.
     */
    protected boolean innerShouldOverrideUrlLoading(WebView view, String str) {
        view.loadUrl(str);
        return true;
    }
}
