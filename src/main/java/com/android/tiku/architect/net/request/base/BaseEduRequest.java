/*
 * Base for the platform's HTTP requests, turning a subclass's method, URL, params and optional
 * body into an okhttp Request. Subclasses supply getMethod and getUrl and usually extend getParams
 * by calling super. GET sends the params in the query string. POST and PUT send a custom body if
 * getRequestBody returns one, and otherwise form-encode the params. DELETE sends neither.
 */
package com.android.tiku.architect.net.request.base;

import android.text.TextUtils;
import android.util.Log;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.net.EduHttpException;
import com.android.tiku.architect.net.HttpConfig;
import com.android.tiku.architect.net.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.http.message.BasicNameValuePair;

/**
 * 教育问答系统平台自定义请求
 *
 */
public abstract class BaseEduRequest implements IRequest {
    public Headers getHeaders() {
        return HttpConfig.EDU_COMMON_HEADERS;
    }

    /**
     * Returns a new mutable list on each call so subclasses can append to it. _t is the current
     * time in milliseconds, so two calls yield different values. An empty version name is sent as
     * "0.0.0".
     */
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("_appid", BaseApplication.sAppId));
        pairList.add(new BasicNameValuePair("_os", "1"));
        pairList.add(new BasicNameValuePair("_v", TextUtils.isEmpty(BaseApplication.sVersionName) ? "0.0.0" : BaseApplication.sVersionName));
        pairList.add(new BasicNameValuePair("_t", String.valueOf(System.currentTimeMillis())));
        return pairList;
    }

    @Override
    public Request buildRequest(String environmentTag) {
        Request request;
        // Switching on a String throws NullPointerException if getMethod returns null.
        switch (getMethod()) {
            case "GET":
                // Params are appended to the URL by the helper, so nothing is sent as a body for
                // GET.
                String url = HttpUtils.attachHttpGetParams(getUrl(), getParams());
                request = HttpUtils.makeGetRequest(url, getHeaders(), environmentTag);
                break;
            case "POST": {
                RequestBody postRequestBody = null;
                // A non-null custom body takes priority and the params are then ignored for the
                // body. If both are null, a null body is passed on.
                if (getRequestBody() != null) {
                    postRequestBody = getRequestBody();
                } else if (getParams() != null) {
                    // getParams is called again here and builds a fresh list, including a new _t
                    // timestamp.
                    String content = HttpUtils.formatParams(getParams());
                    MediaType mediaType = HttpConfig.MEDIA_TYPE_DEFAULT;
                    postRequestBody = RequestBody.create(mediaType, content);
                }
                String requestUrl = getUrl();
                request = HttpUtils.makePostRequest(requestUrl, getHeaders(), postRequestBody, environmentTag);
                break;
            }
            case "PUT": {
                RequestBody postRequestBody = null;
                if (getRequestBody() != null) {
                    postRequestBody = getRequestBody();
                } else if (getParams() != null) {
                    // Same body selection as POST, before handing off to the PUT helper.
                    String content = HttpUtils.formatParams(getParams());
                    Log.e("param","param----->>>"+getParams().size());
                    MediaType mediaType = HttpConfig.MEDIA_TYPE_DEFAULT;
                    postRequestBody = RequestBody.create(mediaType, content);
                }
                String requestUrl = getUrl();
                request = HttpUtils.makePutRequest(requestUrl, getHeaders(), postRequestBody, environmentTag);
                break;
            }

            case "DELETE": {
                String requestUrl = getUrl();
                // DELETE builds from the URL and headers only, so no params or body are sent.
                request = HttpUtils.makeDeleteRequest(requestUrl, getHeaders(), environmentTag);
                break;
            }
            default:
                // Any method other than the four handled ones fails here instead of producing a
                // request.
                throw new EduHttpException("no such http method: " + getMethod());
        }
        // Guards against a helper that returns null, so callers always get a non-null Request or
        // an exception.
        if (request == null) {
            throw new EduHttpException("request is null");
        }
        return request;
    }

    /**
     * 支持自定义requestBody，返回非null将忽略{@link #getParams()}的参数
     */
    protected RequestBody getRequestBody() {
        return null;
    }

    /**
     * 转变数组为如下格式字符串"[1,2,3,4]"
     */
    protected String arrToString(String[] arr) {
        // Null or zero-length input throws, which guarantees there is a trailing comma to replace
        // below.
        if (arr == null || arr.length <= 0)
            throw new IllegalArgumentException("Array null/empty");
        StringBuilder ret = new StringBuilder("[");
        for (String aArr : arr) {
            ret.append(aArr).append(",");
        }
        // The last comma becomes the closing bracket, so {"1","2"} builds "[1,2," and returns
        // "[1,2]".
        return ret.replace(ret.length() - 1, ret.length(), "]").toString();
    }
}
