/*
 * Builds a GET request to the endpoint from getPayUrl using a caller-supplied map. Three known
 * keys are read from the map when getParams runs and added after the base parameters.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class GetPayRequest extends BaseEduRequest {
    private final Map<String, String> mParams;

    public GetPayRequest(Map<String, String> params) {
        // The map reference itself is stored, so edits to the map before getParams runs show up in
        // the request. A null map makes getParams throw NullPointerException.
        mParams = params;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getPayUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("chId", mParams.get("chId")));
        params.add(new BasicNameValuePair("orderCode", mParams.get("orderCode")));
        // The map's token entry is sent under the token key shared by these requests, and other
        // map keys are ignored. A missing key gives null from get, which becomes the pair's value.
        params.add(new BasicNameValuePair("edu24ol_token", mParams.get("token")));
        return params;
    }
}
