/*
 * Builds a GET for a goods item's details at a fixed address, sending the item id and a user token
 * captured at construction.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetGoodDetailsRequest extends BaseEduRequest {
    private final String mString;
    private String gid;
    /**
     * The second argument is the token, kept in mString and sent as the token parameter; the first
     * is the item id, sent as gid.
     */
    public GetGoodDetailsRequest(String id, String token) {
        this.gid = id;
        mString = token;
    }

    @Override
    public String getUrl() {
        return "http://api.example/mobile/v2/goods/details";
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("gid", gid));
        params.add(new BasicNameValuePair("edu24ol_token", mString));
        return params;
    }
}
