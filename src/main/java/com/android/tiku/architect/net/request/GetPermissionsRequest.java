/*
 * Builds a GET request to the endpoint from getPermissionUrl using a caller-supplied map. The
 * token and box ids are read from the map when getParams runs.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class GetPermissionsRequest extends BaseEduRequest {
    private final Map<String, String> mParams;

    public GetPermissionsRequest(Map<String, String> params) {
        mParams = params;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getPermissionUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("edu24ol_token", mParams.get("token")));
        // Only the token and box_ids map keys are read. The map is kept by reference, so later
        // edits change the pairs, and an absent key yields null from get.
        params.add(new BasicNameValuePair("box_ids", mParams.get("box_ids")));
        return params;
    }
}
