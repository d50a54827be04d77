/*
 * Sends a phone number, a code and a passport by GET to the endpoint from getBindMobileUrl. The
 * three values are appended after the base parameters in that order.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetPhpVerifyRequest extends BaseEduRequest {
    private final String mPhone;
    private final String mCode;
    private final String mPassport;

    public GetPhpVerifyRequest(String phone, String code, String passport) {
        mPhone = phone;
        mCode = code;
        mPassport = passport;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getBindMobileUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("phone", mPhone));
        params.add(new BasicNameValuePair("code", mCode));
        // The passport goes under its own passport key, not the token key the other requests use.
        // It comes from the caller rather than from UserHelper.
        params.add(new BasicNameValuePair("passport", mPassport));
        return params;
    }
}
