/*
 * Contract for request objects, each naming its HTTP method and URL and building an okhttp
 * Request.
 */
package com.android.tiku.architect.net.request.base;

import okhttp3.Request;

public interface IRequest {
    /**
     * 用于构造请求，支持自定义的http请求
     * @param environmentTag 环境标识
     */
    Request buildRequest(String environmentTag);

    String getMethod();

    String getUrl();
}
