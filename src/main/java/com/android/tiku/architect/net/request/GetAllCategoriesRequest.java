/*
 * Builds the query for a GET that fetches every category of one named group. The address comes
 * from the shared WebUrl singleton, and org_id is always "1".
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetAllCategoriesRequest extends BaseEduRequest{
    private String mGroupName;
    /**
     * The group name is stored as given and sent unchanged as group_name.
     */
    public GetAllCategoriesRequest( String group_name){
          mGroupName = group_name;
    }
    @Override
    public String getUrl() {
        return WebUrl.getInstance().getAllCategoriesUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        // The two pairs are appended after whatever the base class supplies, so the base
        // parameters come first.
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("org_id", "1"));
        params.add(new BasicNameValuePair("group_name", mGroupName));
        return params;
    }
}
