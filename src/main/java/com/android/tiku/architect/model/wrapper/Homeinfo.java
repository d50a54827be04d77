package com.android.tiku.architect.model.wrapper;

/**
 * 服务端返回的数据，客户端不读取其字段
 */
public class Homeinfo {
}
