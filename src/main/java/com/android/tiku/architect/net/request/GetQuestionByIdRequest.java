/*
 * Describes a GET call to the question-by-id URL, sending the current user's passport as
 * edu24ol_token and the question id as question_id, after the base parameters.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;
import com.android.tiku.architect.utils.UserHelper;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetQuestionByIdRequest extends BaseEduRequest {
    private final long mQId;

    public GetQuestionByIdRequest(long qId) {
        mQId = qId;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getQuestionByIdUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        // The token is read from UserHelper each time the parameters are built, not when the
        // request is created, so it reflects the passport stored at the moment getParams runs.
        params.add(new BasicNameValuePair("edu24ol_token", UserHelper.getUserPassport(BaseApplication.getInstance())));
        params.add(new BasicNameValuePair("question_id", String.valueOf(mQId)));
        return params;
    }
}
