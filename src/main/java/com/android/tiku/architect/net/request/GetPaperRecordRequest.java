/*
 * Requests paper records by GET. The constructor stores the token, an int paper type, the box id
 * and an int from/rows window. getParams turns the ints into text before appending them to the
 * base parameters.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetPaperRecordRequest extends BaseEduRequest {
    private final String mToken;
    private final int mPaperType;
    private final String mBoxId;
    private final int mFrom;
    private final int mRows;

    public GetPaperRecordRequest(String token, int paperType, String boxId, int from, int rows) {
        mToken = token;
        mPaperType = paperType;
        mBoxId = boxId;
        mFrom = from;
        mRows = rows;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getPaperRecordUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("edu24ol_token", mToken));
        // String.valueOf gives plain decimal text, so paperType 2 becomes "2". A negative value
        // keeps its sign, and nothing checks the range.
        params.add(new BasicNameValuePair("paper_type", String.valueOf(mPaperType)));
        params.add(new BasicNameValuePair("box_id", mBoxId));
        // With from 20 and rows 10, the pairs carry "20" and "10". Unlike
        // GetErrorQuestionListRequest, this window is typed as int.
        params.add(new BasicNameValuePair("from", String.valueOf(mFrom)));
        params.add(new BasicNameValuePair("rows", String.valueOf(mRows)));
        return params;
    }
}
