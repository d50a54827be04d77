package com.android.tiku.architect.common.base;

public interface ISimpleLoading {

    void showLoading();

    void dismissLoading();

    /**
     * The id of the view shown while loading, or 0 to show a loading dialog instead.
     */
    int getLoadViewId();
}
