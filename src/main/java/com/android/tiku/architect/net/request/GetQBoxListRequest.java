/*
 * Builds a GET for the question boxes of one or more categories, sending a single id string as
 * category_ids.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetQBoxListRequest extends BaseEduRequest {

    private String ids;
    /**
     * The ids arrive already joined into one string, and this class neither splits nor checks
     * them.
     */
    public GetQBoxListRequest(String idsString) {
        ids = idsString;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getCategoryQBoxListUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("category_ids", ids));
        return params;
    }
}
