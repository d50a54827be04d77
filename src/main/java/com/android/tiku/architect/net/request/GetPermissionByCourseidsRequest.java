/*
 * Builds a GET request to the endpoint from getPermissionByCourseidsUrl. It sends the token and
 * course ids after the base parameters.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetPermissionByCourseidsRequest extends BaseEduRequest {
    private final String mToken;
    private final String mCourseIds;

    public GetPermissionByCourseidsRequest(String token, String courseIds) {
        mToken = token;
        mCourseIds = courseIds;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getPermissionByCourseidsUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("edu24ol_token", mToken));
        // course_ids is sent as one unsplit string. It is the same key GetCourseForHotVideoRequest
        // uses, but here it is paired with a token.
        params.add(new BasicNameValuePair("course_ids", mCourseIds));
        return params;
    }
}
