/*
 * Shared HTTP constants: a common User-Agent header, the form-encoded body type, and the
 * client-side empty-data code. BaseJsonUICallback turns that code into DATA_EMPTY.
 */
package com.android.tiku.architect.net;

import okhttp3.Headers;
import okhttp3.MediaType;

public class HttpConfig {

    public static final Headers EDU_COMMON_HEADERS = Headers.of("User-Agent", "tiku-android");

    public static final MediaType MEDIA_TYPE_DEFAULT = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    /**
     * 自定义的“数据为空”错误码，不与服务端的code冲突
     */
    public static final int[] HTTP_CUSTOM_ERROR_CODE_YY_EMPTY_ARR = {-2};
}
