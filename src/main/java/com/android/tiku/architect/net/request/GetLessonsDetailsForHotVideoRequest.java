/*
 * Requests lesson details by GET, adding the token and lesson ids to the base parameters. The
 * endpoint comes from getLessonsDetailsForHotVideoUrl.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetLessonsDetailsForHotVideoRequest extends BaseEduRequest {
    private final String mToken;
    private final String mLessonIds;

    public GetLessonsDetailsForHotVideoRequest(String token, String lessonIds) {
        mToken = token;
        mLessonIds = lessonIds;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getLessonsDetailsForHotVideoUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("edu24ol_token", mToken));
        // The key here is lesson_ids. GetLessonsDetailsListForRequest calls the same WebUrl getter
        // but sends its ids under lids.
        params.add(new BasicNameValuePair("lesson_ids", mLessonIds));
        return params;
    }
}
