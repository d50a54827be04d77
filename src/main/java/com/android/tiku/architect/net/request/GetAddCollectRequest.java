/*
 * Describes a GET request that sets a question's collected state in one question bank. getUrl
 * takes the endpoint from the WebUrl singleton. getParams adds the token, box id, question id and
 * is_collect flag, all stored as strings and passed on as given.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetAddCollectRequest extends BaseEduRequest {
    private final String mToken;
    private final String mBoxId;
    private final String mQuestionId;
    private final String mIsCollect;

    public GetAddCollectRequest(String token, String boxId, String questionId, String isCollect) {
        mToken = token;
        mBoxId = boxId;
        mQuestionId = questionId;
        mIsCollect = isCollect;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getAddCollectUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        // Adds to the list from super.getParams in this order; HttpUtils.formatParams keeps that
        // order and sends a null value as an empty string.
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("edu24ol_token", mToken));
        params.add(new BasicNameValuePair("box_id", mBoxId));
        params.add(new BasicNameValuePair("question_id", mQuestionId));
        params.add(new BasicNameValuePair("is_collect", mIsCollect));
        return params;
    }
}
