/*
 * Implementers return one string that groups the requests they issue.
 */
package com.android.tiku.architect.net.request.base;

/**
 * 请求所在的环境，其标识用作请求的tag，以便按环境取消请求
 */
public interface IEnvironment {
    String getEnvironmentTag();
}
