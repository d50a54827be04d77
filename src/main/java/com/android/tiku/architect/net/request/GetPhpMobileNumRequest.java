/*
 * Sends a number under mob by GET to the endpoint WebUrl returns from getSendVerifyCodeUrl, with
 * no token.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetPhpMobileNumRequest extends BaseEduRequest {
    private final String mMob;

    public GetPhpMobileNumRequest(String mob) {
        mMob = mob;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getSendVerifyCodeUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        // Nothing here checks the number's format; it is sent exactly as given.
        params.add(new BasicNameValuePair("mob", mMob));
        return params;
    }
}
