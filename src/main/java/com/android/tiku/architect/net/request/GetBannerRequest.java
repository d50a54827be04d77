/*
 * Describes a GET request for banners, narrowed by limit, subject and position. getUrl reads the
 * endpoint from the WebUrl singleton, and getParams adds the three values as strings to the list
 * from the base class.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetBannerRequest extends BaseEduRequest {
    private final String mLimit;
    private final String mSubjectId;
    private final String mPosition;

    public GetBannerRequest(String limit, String subjectId, String position) {
        mLimit = limit;
        mSubjectId = subjectId;
        mPosition = position;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getBannerUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        // A null value here is later sent as an empty string by HttpUtils.formatParams.
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("limit", mLimit));
        params.add(new BasicNameValuePair("subject_id", mSubjectId));
        params.add(new BasicNameValuePair("position", mPosition));
        return params;
    }
}
