/*
 * Builds a GET request to the endpoint from getPraticeTotalUrl. The token and box id from the
 * constructor are appended after the base parameters.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetPraticeTotalRequest extends BaseEduRequest {
    private final String mToken;
    private final String mBoxId;

    public GetPraticeTotalRequest(String token, String boxId) {
        mToken = token;
        mBoxId = boxId;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getPraticeTotalUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("edu24ol_token", mToken));
        // This request uses the singular box_id, unlike the box_ids sent by
        // GetCollectQuestionTotalRequest and GetErrorRecordTotalRequest.
        params.add(new BasicNameValuePair("box_id", mBoxId));
        return params;
    }
}
