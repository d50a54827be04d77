/*
 * Sends a POST to the upgrade-check address with a single pair named req, holding a JSON string
 * built by the caller.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PostCheckUpgradeRequest extends BaseEduRequest {
    private String mJsonParams;
    public PostCheckUpgradeRequest(String json) {
        mJsonParams = json;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getCheckUpgradeUrl();
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        // The JSON text is passed through unchanged; this class neither parses nor escapes it.
        params.add(new BasicNameValuePair("req", mJsonParams));
        return params;
    }
}
