/*
 * Describes a GET call to the old verify URL whose parameters are the base ones followed by every
 * entry of the caller's map.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class GetVerifyRequest extends BaseEduRequest {
    private final Map<String, String> mParams;

    public GetVerifyRequest(Map<String, String> params) {
        // The map is kept by reference, so changes the caller makes before getParams runs show up
        // in the request.
        mParams = params;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getOldVerifyUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return params;
    }
}
