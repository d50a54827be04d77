/*
 * Sends one mobile phone number by GET to the endpoint WebUrl returns from getOldMobileUrl, with
 * no token.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetMobileNumRequest extends BaseEduRequest {
    private final String mMobilePhone;

    public GetMobileNumRequest(String mobilePhone) {
        mMobilePhone = mobilePhone;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getOldMobileUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        // The key uses the camelCase mobilePhone, unlike the snake_case keys of most requests
        // here. GetPhpMobileNumRequest sends a number under mob instead.
        params.add(new BasicNameValuePair("mobilePhone", mMobilePhone));
        return params;
    }
}
