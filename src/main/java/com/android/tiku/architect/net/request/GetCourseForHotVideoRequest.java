/*
 * Builds a GET request to the endpoint from getCourseForHotVideoUrl. getParams adds the course ids
 * and an int show flag after the base parameters.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetCourseForHotVideoRequest extends BaseEduRequest {
    private final String mCourseIds;
    private final int mIsShow;

    public GetCourseForHotVideoRequest(String courseIds, int isShow) {
        mCourseIds = courseIds;
        mIsShow = isShow;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getCourseForHotVideoUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("course_ids", mCourseIds));
        // The int is turned into decimal text, so 1 becomes "1" and -1 becomes "-1". No range
        // check is applied before it is sent.
        params.add(new BasicNameValuePair("is_show", String.valueOf(mIsShow)));
        return params;
    }
}
