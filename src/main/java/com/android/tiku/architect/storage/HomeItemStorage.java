/*
 * Singleton wrapper over the HomeItem DAO: load all, batch insert-or-replace, and lookup by a
 * comma-separated id string.
 */
package com.android.tiku.architect.storage;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.storage.bean.HomeItem;
import com.android.tiku.architect.storage.dao.HomeItemDao;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeItemStorage extends BaseStorage {

    private static HomeItemStorage mInstance;
    private HomeItemDao mDao = BaseApplication.getDbProxy().getHomeItemDao();

    private HomeItemStorage() {

    }

    public static HomeItemStorage g() {
        if (mInstance == null) {
            mInstance = new HomeItemStorage();
        }
        return mInstance;
    }

    public List<HomeItem> getAll() {
        return mDao.loadAll();
    }

    public void saveHomeItemLists(List<HomeItem> list) {
        // One transaction for the whole list; a row whose key already exists is replaced.
        mDao.insertOrReplaceInTx(list);
    }

    /**
     * @param ids e.g. "1,2,4"; null or empty gives an empty list
     */
    public List<HomeItem> queryHomeItemListsByIds(String ids) {
        if (TextUtils.isEmpty(ids)) {
            return new ArrayList<HomeItem>();
        }
        // The string is split on commas and the (Object[]) cast passes the pieces as the varargs
        // array itself, so "1,2,4" becomes three IN values, each as text.
        return mDao.queryBuilder().where(HomeItemDao.Properties.Id.in((Object[]) ids.split(","))).list();
    }
}
