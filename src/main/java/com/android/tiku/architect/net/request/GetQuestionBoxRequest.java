/*
 * Describes a GET call to the question box URL from WebUrl, sending the given category id as
 * category_id after the parameters the base request supplies.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetQuestionBoxRequest extends BaseEduRequest {
    private final String mCategoryId;

    public GetQuestionBoxRequest(String categoryId) {
        mCategoryId = categoryId;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getQuestionBoxUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        // The category id is appended after the base parameters exactly as given, with no null or
        // empty check.
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("category_id", mCategoryId));
        return params;
    }
}
