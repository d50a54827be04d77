/*
 * Describes a POST to the feedback URL carrying a passport, the feedback content and a contact,
 * added in that order after the base parameters.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PostFeedbackRequest extends BaseEduRequest {
    private final String mPassport;
    private final String mContent;
    private final String mContact;

    /**
     * All three values are stored as given and none is checked, so an empty content or contact is
     * added as an empty value.
     */
    public PostFeedbackRequest(String passport, String content, String contact) {
        mPassport = passport;
        mContent = content;
        mContact = contact;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getFeedbackUrl();
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("passport", mPassport));
        params.add(new BasicNameValuePair("content", mContent));
        params.add(new BasicNameValuePair("contact", mContact));
        return params;
    }
}
