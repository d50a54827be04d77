package com.android.tiku.architect.dataloader.base;

/**
 * 各数据加载单例的基类
 */
public abstract class BaseDataLoader {
}
