/*
 * Describes a GET call to the video length save URL, carrying a token, an lid, a length and a type
 * after the base parameters.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetVideoLenSaveForRequest extends BaseEduRequest {
    private final String mToken;
    private final String mLid;
    private final int mLen;
    private final int mType;

    public GetVideoLenSaveForRequest(String token, String lid, int len, int type) {
        mToken = token;
        mLid = lid;
        mLen = len;
        mType = type;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getVideoLenSaveUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        // The token comes from the caller rather than from UserHelper and goes under
        // edu24ol_token; the two ints are sent as decimal text, so len 125 and type 2 become "125"
        // and "2".
        params.add(new BasicNameValuePair("edu24ol_token", mToken));
        params.add(new BasicNameValuePair("lid", mLid));
        params.add(new BasicNameValuePair("len", String.valueOf(mLen)));
        params.add(new BasicNameValuePair("type", String.valueOf(mType)));
        return params;
    }
}
