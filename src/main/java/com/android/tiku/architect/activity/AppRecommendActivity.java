package com.android.tiku.architect.activity;

import com.android.tiku.architect.common.base.BaseWebViewActivity;

/**
 * 应用推荐: the page at the "url" extra
 */
public class AppRecommendActivity extends BaseWebViewActivity {
}
