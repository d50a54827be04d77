/*
 * Fetches one paper in a box by GET. The token, box id and paper id from the constructor are
 * appended after the base parameters.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetPapersRequest extends BaseEduRequest {
    private final String mToken;
    private final String mBoxId;
    private final String mPaperId;

    public GetPapersRequest(String token, String boxId, String paperId) {
        mToken = token;
        mBoxId = boxId;
        mPaperId = paperId;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getPaperUrl();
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
        // A single paper_id goes out here. GetPapersByPaperIdsRequest sends paper_ids and no box
        // id.
        params.add(new BasicNameValuePair("paper_id", mPaperId));
        return params;
    }
}
