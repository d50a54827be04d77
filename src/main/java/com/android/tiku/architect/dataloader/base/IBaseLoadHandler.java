/*
 * Callback pair for one load: the loaded object on success, or a DataFailType on failure.
 */
package com.android.tiku.architect.dataloader.base;

/**
 * 数据加载结果的回调，均在主线程调用
 */
public interface IBaseLoadHandler {
    void onDataBack(Object data);

    void onDataFail(DataFailType type);
}
