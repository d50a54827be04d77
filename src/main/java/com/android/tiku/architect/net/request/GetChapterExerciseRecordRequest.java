/*
 * Describes a paged GET request for a user's chapter exercise records in one question bank. getUrl
 * reads the endpoint from the WebUrl singleton. getParams adds the token, box id, from and rows
 * values, in that order, to the list from the base class.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetChapterExerciseRecordRequest extends BaseEduRequest {
    private final String mToken;
    private final String mBoxId;
    private final String mFrom;
    private final String mRows;

    public GetChapterExerciseRecordRequest(String token, String boxId, String from, String rows) {
        mToken = token;
        mBoxId = boxId;
        mFrom = from;
        mRows = rows;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getChapterExerciseRecordUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        // Every value is a string and is passed on unchecked, so a null from or rows is later sent
        // as an empty string by HttpUtils.formatParams.
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("edu24ol_token", mToken));
        params.add(new BasicNameValuePair("box_id", mBoxId));
        params.add(new BasicNameValuePair("from", mFrom));
        params.add(new BasicNameValuePair("rows", mRows));
        return params;
    }
}
