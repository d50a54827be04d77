/*
 * Describes a GET request for the chapters that match a set of knowledge ids passed as one string.
 * Unlike the other requests here, the token is not passed in. It is read from UserHelper each time
 * getParams runs, so it follows the current login.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;
import com.android.tiku.architect.utils.UserHelper;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetChapterListByKnowledgeIdsRequest extends BaseEduRequest {
    private final String mKIds;

    public GetChapterListByKnowledgeIdsRequest(String kIds) {
        mKIds = kIds;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getChaptersByKnowledgeIdsUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        // Looked up at call time through the application instance, not stored when the request is
        // constructed.
        params.add(new BasicNameValuePair("edu24ol_token", UserHelper.getUserPassport(BaseApplication.getInstance())));
        params.add(new BasicNameValuePair("knowledge_ids", mKIds));
        return params;
    }
}
