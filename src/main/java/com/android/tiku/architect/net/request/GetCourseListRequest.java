/*
 * Builds a GET request to the endpoint from getCategoriesUrl. It sends a group name given at
 * construction and a fixed organisation parameter.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetCourseListRequest extends BaseEduRequest {
    private final String mGroupName;

    public GetCourseListRequest(String groupName) {
        mGroupName = groupName;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getCategoriesUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        // org_id is the constant "1" for every instance rather than a constructor argument.
        // Changing it here changes all requests of this type.
        params.add(new BasicNameValuePair("org_id", "1"));
        params.add(new BasicNameValuePair("group_name", mGroupName));
        return params;
    }
}
