/*
 * Asks for the latest version for some boxes by GET. It sends only the box ids after the base
 * parameters, with no token.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetLatestVersionRequest extends BaseEduRequest {
    private final String mBoxIds;

    public GetLatestVersionRequest(String boxIds) {
        mBoxIds = boxIds;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getLatestVersionUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        // The box ids are sent as one unsplit string, exactly as given to the constructor.
        params.add(new BasicNameValuePair("box_ids", mBoxIds));
        return params;
    }
}
