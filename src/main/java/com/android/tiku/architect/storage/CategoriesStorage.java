/*
 * Keeps the category list in its own table behind a lazily created shared instance. Callers
 * replace rows with saveAll, empty the table with clear, or read every row back.
 */
package com.android.tiku.architect.storage;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.storage.bean.Categories;
import com.android.tiku.architect.storage.dao.CategoriesDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class CategoriesStorage {
    private static CategoriesStorage mInstance;
    private CategoriesDao mDao = BaseApplication.getDbProxy().getCategoriesDao();

    private CategoriesStorage() {

    }

    public static CategoriesStorage g() {
        if (mInstance == null) {
            mInstance = new CategoriesStorage();
        }
        return mInstance;
    }

    public void saveAll(List<Categories> data) {
        mDao.insertOrReplaceInTx(data);
    }

    public long size() {
        QueryBuilder<Categories> queryBuilder = mDao.queryBuilder();
        // Runs a COUNT query, so the total is found without loading any entity.
        return queryBuilder.buildCount().count();
    }

    public List<Categories> loadAll() {
        return mDao.loadAll();
    }

    public void clear() {
        mDao.deleteAll();
    }
}
