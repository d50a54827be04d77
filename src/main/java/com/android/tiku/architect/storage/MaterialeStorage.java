/*
 * Singleton wrapper over the Materiale DAO that batch-saves rows and reads back the rows of one
 * category.
 */
package com.android.tiku.architect.storage;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.storage.bean.Materiale;
import com.android.tiku.architect.storage.dao.MaterialeDao;

import java.util.List;

public class MaterialeStorage extends BaseStorage {

    private static MaterialeStorage mInstance;
    private MaterialeDao mDao = BaseApplication.getDbProxy().getMaterialeDao();

    private MaterialeStorage() {

    }

    public static MaterialeStorage g() {
        if (mInstance == null) {
            mInstance = new MaterialeStorage();
        }
        return mInstance;
    }

    public void saveMaterialeLists(List<Materiale> list) {
        // Insert-or-replace of the whole list in one transaction.
        mDao.insertOrReplaceInTx(list);
    }

    public List<Materiale> queryMaterialeByCategoryId(String categoryId) {
        // Matches Category_id exactly against the given string; a category with no rows gives an
        // empty list.
        return mDao.queryBuilder().where(MaterialeDao.Properties.Category_id.eq(categoryId)).list();
    }
}
