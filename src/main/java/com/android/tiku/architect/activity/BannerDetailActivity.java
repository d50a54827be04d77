package com.android.tiku.architect.activity;

import com.android.tiku.architect.common.base.BaseWebViewActivity;

/**
 * Banner详情: the page at the "url" extra
 */
public class BannerDetailActivity extends BaseWebViewActivity {
}
