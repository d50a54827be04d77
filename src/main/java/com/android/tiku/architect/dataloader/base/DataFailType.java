/*
 * Reasons a data load can fail, each carrying a fixed description string returned by getDesc.
 */
package com.android.tiku.architect.dataloader.base;

public enum DataFailType {
    DATA_FAIL("获取数据失败"),
    DATA_EMPTY("暂无数据"),
    DATA_NO_NET("网络不可用"),
    DATA_UNKNOWN("未知错误");

    private final String mDesc;

    DataFailType(String desc) {
        mDesc = desc;
    }

    public String getDesc() {
        return mDesc;
    }
}
