/*
 * Builds a GET for the knowledge points under one chapter. It sends the chapter, box and tech ids,
 * a fixed org id and the user token, all as strings stored at construction.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetKnowledgeByChapterIdRequest extends BaseEduRequest {
    private String mToken;
    private String mCId;
    private String mBookId;
    private String mBoxId;
    /**
     * Shared constant sent as org_id by every instance.
     */
    private static final String mOrgId ="1";
    /**
     * The argument order is token, chapter, box, tech, and the tech id is kept in the field
     * mBookId; swapping the last two arguments would swap box_id and tech_id in the request.
     */
    public GetKnowledgeByChapterIdRequest(String user_token, String chapter_id,String box_id,String tech_id){
        mToken = user_token ;
        mCId = chapter_id ;
        mBookId = tech_id ;
        mBoxId = box_id ;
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
        // The token is appended last, after the four id pairs.
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("chapter_id",mCId));
        params.add(new BasicNameValuePair("box_id",mBoxId));
        params.add(new BasicNameValuePair("tech_id",mBookId));
        params.add(new BasicNameValuePair("org_id",mOrgId));
        params.add(new BasicNameValuePair("edu24ol_token",mToken));
        return params;
    }
}
