/*
 * Fetches answer details for one user answer by GET, limited to given question ids. The token,
 * answer id and question ids are stored at construction and appended after the base parameters.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetPaperAnsDetailRequest extends BaseEduRequest {
    private final String mToken;
    private final String mUserAnsId;
    private final String mQIds;

    public GetPaperAnsDetailRequest(String token, String userAnsId, String qIds) {
        mToken = token;
        mUserAnsId = userAnsId;
        mQIds = qIds;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getPaperAnsDetailUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("edu24ol_token", mToken));
        // The constructor's userAnsId goes out under user_answer_id. The question ids follow as
        // one unsplit string.
        params.add(new BasicNameValuePair("user_answer_id", mUserAnsId));
        params.add(new BasicNameValuePair("question_ids", mQIds));
        return params;
    }
}
