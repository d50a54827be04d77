/*
 * Describes a POST to the reset password URL carrying the passport, the old password and the new
 * one, after the base parameters.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PostResetPasswordRequest extends BaseEduRequest {
    private final String mPassport;
    private final String mOldPwd;
    private final String mNewPwd;

    public PostResetPasswordRequest(String passport, String oldPwd, String newPwd) {
        mPassport = passport;
        mOldPwd = oldPwd;
        mNewPwd = newPwd;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getResetPasswordUrl();
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        // The passwords are added under oldPwd and newPwd exactly as passed in; no hashing or
        // comparing of old and new is done here.
        params.add(new BasicNameValuePair("passport", mPassport));
        params.add(new BasicNameValuePair("oldPwd", mOldPwd));
        params.add(new BasicNameValuePair("newPwd", mNewPwd));
        return params;
    }
}
