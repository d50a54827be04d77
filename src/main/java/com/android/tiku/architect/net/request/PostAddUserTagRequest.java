/*
 * Builds a POST that adds a user tag. It sends the token, tag and type as given, plus a start and
 * an end time converted to decimal text.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PostAddUserTagRequest extends BaseEduRequest {
    private final String mToken;
    private final String mTag;
    private final String mType;
    private final long mStart;
    private final long mEnd;

    /**
     * All fields are final and set once, and nothing checks that start comes before end.
     */
    public PostAddUserTagRequest(String token, String tag, String type, long start, long end) {
        mToken = token ;
        mTag = tag ;
        mType = type ;
        mStart = start ;
        mEnd = end ;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getAddUserTag();
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("edu24ol_token",mToken));
        params.add(new BasicNameValuePair("tag",mTag));
        params.add(new BasicNameValuePair("type",mType));
        // The times go out as whole numbers, for example 1700 becomes "1700", with no unit
        // conversion in this class.
        params.add(new BasicNameValuePair("start_time", String.valueOf(mStart)));
        params.add(new BasicNameValuePair("end_time", String.valueOf(mEnd)));
        return params;
    }
}
