/*
 * Describes a GET call to the name check URL that sends one name parameter, added after the base
 * request's parameters.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetUsernameAvailableRequest extends BaseEduRequest {
    private final String mName;

    public GetUsernameAvailableRequest(String name) {
        mName = name;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getCheckNameUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        // The name is added unchanged; no trimming or validation is done here.
        params.add(new BasicNameValuePair("name", mName));
        return params;
    }
}
