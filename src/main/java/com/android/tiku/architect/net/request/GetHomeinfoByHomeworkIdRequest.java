/*
 * Fetches homework information for one homework id in a box by GET. The token, homework id and box
 * id are captured at construction and appended in that order to the base parameters.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetHomeinfoByHomeworkIdRequest extends BaseEduRequest {
    private final String mToken;
    private final String mHomeworkId;
    private final String mBoxId;

    public GetHomeinfoByHomeworkIdRequest(String token, String homeworkId, String boxId) {
        mToken = token;
        mHomeworkId = homeworkId;
        mBoxId = boxId;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getHomeinfoByHomeworkId();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("edu24ol_token", mToken));
        params.add(new BasicNameValuePair("homework_id", mHomeworkId));
        // All three values are sent as given. None is checked for null or empty before the pairs
        // are built.
        params.add(new BasicNameValuePair("box_id", mBoxId));
        return params;
    }
}
