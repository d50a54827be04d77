/*
 * Sends a POST for app announcements to a fixed address written into the class rather than taken
 * from WebUrl. It carries the user token, the app key and org_id "2".
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetAnnounceRequest extends BaseEduRequest {
    private String mToken;
    private String mAppId;
    /**
     * Token and app id are kept as passed and read again on every getParams call.
     */
    public GetAnnounceRequest(String user_token,String app_id){
        mToken = user_token ;
        mAppId = app_id ;
    }

    @Override
    public String getUrl() {
        return "http://api.example/qbox_api/v1/user/app_announce";
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        // The app id field is sent under the name app_key, and org_id here is "2", unlike the "1"
        // sent by the category and knowledge requests in this package.
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("edu24ol_token",mToken));
        params.add(new BasicNameValuePair("app_key",mAppId));
        params.add(new BasicNameValuePair("org_id","2"));
        return params;
    }
}
