/*
 * Describes a POST to the user register URL: the base parameters, then each entry of the caller's
 * map, then deviceId, deviceInfo, appId and source.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class PostPhpRegisterRequest extends BaseEduRequest {
    private final Map<String, String> mParams;
    private final String mDeviceId;
    private final String mDeviceInfo;
    private final String mAppId;
    private final String mSource;

    /**
     * The map is held by reference and the four strings as given; nothing is checked until
     * getParams builds the list.
     */
    public PostPhpRegisterRequest(Map<String, String> params, String deviceId, String deviceInfo, String appId, String source) {
        mParams = params;
        mDeviceId = deviceId;
        mDeviceInfo = deviceInfo;
        mAppId = appId;
        mSource = source;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getUserRegisterUrl();
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        // These four are appended after the map, so a map holding one of the same keys gives two
        // pairs with that name rather than one.
        params.add(new BasicNameValuePair("deviceId", mDeviceId));
        params.add(new BasicNameValuePair("deviceInfo", mDeviceInfo));
        params.add(new BasicNameValuePair("appId", mAppId));
        params.add(new BasicNameValuePair("source", mSource));
        return params;
    }
}
