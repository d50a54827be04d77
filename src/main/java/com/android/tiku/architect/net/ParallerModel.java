/*
 * One task's outcome in a parallel batch: the response body text, the HTTP status code and the
 * requested URL.
 */
package com.android.tiku.architect.net;

/**
 * 并行请求中一个请求的结果
 */
public class ParallerModel {
    public String body;
    public int httpCode;
    public String url;

    public ParallerModel(String body, int httpCode, String url) {
        this.body = body;
        this.httpCode = httpCode;
        this.url = url;
    }
}
