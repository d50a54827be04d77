/*
 * Describes a plain GET to a fixed URL; Download calls buildRequest on it to create the APK
 * download request.
 */
package com.android.tiku.architect.net.download;

import com.android.tiku.architect.net.request.base.BaseEduRequest;

public class UpgradeRequest extends BaseEduRequest{

    private String mDownloadUrl;

    /**
     * The URL is returned unchanged by getUrl, so an empty value reaches the request as is.
     */
    public UpgradeRequest(String url) {
        mDownloadUrl = url;
    }

    @Override
    public String getUrl() {
        return mDownloadUrl;
    }

    @Override
    public String getMethod() {
        return "GET";
    }
}
