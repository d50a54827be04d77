/*
 * Describes a GET request for the chapter list of one question bank. getUrl reads the endpoint
 * from the WebUrl singleton, and getParams adds the token, box id and tech_id as strings to the
 * list from the base class.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetChapterListRequest extends BaseEduRequest {
    private final String mToken;
    private final String mBoxId;
    private final String mTechId;

    public GetChapterListRequest(String token, String boxId, String techId) {
        mToken = token;
        mBoxId = boxId;
        mTechId = techId;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getChapterListUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        // A null value here is later sent as an empty string by HttpUtils.formatParams.
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("edu24ol_token", mToken));
        params.add(new BasicNameValuePair("box_id", mBoxId));
        params.add(new BasicNameValuePair("tech_id", mTechId));
        return params;
    }
}
