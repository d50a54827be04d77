/*
 * Builds a GET request to the endpoint from getExcellentCourseOrderUrl for one goods id. It sends
 * the token passed in, and both values are appended to the base parameter list.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetExcellentCourseOrderRequest extends BaseEduRequest {
    private final String mToken;
    private final String mGoodsId;

    public GetExcellentCourseOrderRequest(String token, String goodsId) {
        mToken = token;
        mGoodsId = goodsId;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getExcellentCourseOrderUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("edu24ol_token", mToken));
        // The key here is goods_id, whereas GetCourseListByGoodIdRequest sends good_id. The two
        // requests use different spellings for their ids.
        params.add(new BasicNameValuePair("goods_id", mGoodsId));
        return params;
    }
}
