/*
 * Requests a course list for one goods id by GET. The id passed to the constructor is appended to
 * the base parameters under good_id.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetCourseListByGoodIdRequest extends BaseEduRequest {
    private final String mGoodId;

    public GetCourseListByGoodIdRequest(String goodId) {
        mGoodId = goodId;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getCourseListByGoodIdUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        // The id is passed on unchanged, and nothing here checks it for null or empty.
        params.add(new BasicNameValuePair("good_id", mGoodId));
        return params;
    }
}
