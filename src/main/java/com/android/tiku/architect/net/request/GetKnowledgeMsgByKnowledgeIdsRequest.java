/*
 * Builds a GET request to the endpoint from getKnowledgeQMsgByKidsUrl. The token, box id, tech id
 * and knowledge ids from the constructor are appended after the base parameters.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetKnowledgeMsgByKnowledgeIdsRequest extends BaseEduRequest {
    private final String mToken;
    private final String mBoxId;
    private final String mTechId;
    private final String mKIds;

    public GetKnowledgeMsgByKnowledgeIdsRequest(String token, String boxId, String techId, String kIds) {
        mToken = token;
        mBoxId = boxId;
        mTechId = techId;
        mKIds = kIds;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getKnowledgeQMsgByKidsUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("edu24ol_token", mToken));
        params.add(new BasicNameValuePair("box_id", mBoxId));
        // tech_id is filled from the constructor's techId here. GetKnowledgePointRequest fills the
        // same key from its bookId argument.
        params.add(new BasicNameValuePair("tech_id", mTechId));
        // The knowledge ids go out under knowledge_ids as one unsplit string.
        params.add(new BasicNameValuePair("knowledge_ids", mKIds));
        return params;
    }
}
