/*
 * Requests the answer detail for one user-homework id by GET. It sends the token and that id after
 * the base parameters.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetHomeworkAnswerDetailRequest extends BaseEduRequest {
    private final String mToken;
    private final String mUserHomeworkId;

    public GetHomeworkAnswerDetailRequest(String token, String userHomeworkId) {
        mToken = token;
        mUserHomeworkId = userHomeworkId;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getHomeworkAnsDetailUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("edu24ol_token", mToken));
        // The id goes under user_homework_id, which is a different key from the homework_id sent
        // by GetHomeinfoByHomeworkIdRequest.
        params.add(new BasicNameValuePair("user_homework_id", mUserHomeworkId));
        return params;
    }
}
