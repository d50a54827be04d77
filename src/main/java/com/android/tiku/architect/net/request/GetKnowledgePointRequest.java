/*
 * Fetches knowledge points for one chapter by GET. The constructor stores the token and the box,
 * book and chapter ids. getParams appends them with a fixed org_id to the base list.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetKnowledgePointRequest extends BaseEduRequest {
    private final String mToken;
    private final String mBoxId;
    private final String mBookId;
    private final String mChapterId;

    public GetKnowledgePointRequest(String token, String boxId, String bookId, String chapterId) {
        mToken = token;
        mBoxId = boxId;
        mBookId = bookId;
        mChapterId = chapterId;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getKnowledgeByChapterIdUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        // The order differs from sibling requests: chapter comes first and token last. The keys
        // and values match theirs, and only the positions in the list move.
        params.add(new BasicNameValuePair("chapter_id", mChapterId));
        params.add(new BasicNameValuePair("box_id", mBoxId));
        // The bookId argument is sent under tech_id, and no pair named book_id is added.
        params.add(new BasicNameValuePair("tech_id", mBookId));
        // org_id is the constant "1", as in GetCourseListRequest.
        params.add(new BasicNameValuePair("org_id", "1"));
        params.add(new BasicNameValuePair("edu24ol_token", mToken));
        return params;
    }
}
