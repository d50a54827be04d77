/*
 * Singleton wrapper over the PermissionThird DAO offering a delete of one user's rows and a batch
 * save.
 */
package com.android.tiku.architect.storage;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.storage.bean.PermissionThird;
import com.android.tiku.architect.storage.dao.PermissionThirdDao;

import java.util.List;

public class PermissionThirdStorage extends BaseStorage {

    private static PermissionThirdStorage mInstance;
    private PermissionThirdDao mDao = BaseApplication.getDbProxy().getPermissionThirdDao();

    private PermissionThirdStorage() {

    }

    public static PermissionThirdStorage g() {
        if (mInstance == null) {
            mInstance = new PermissionThirdStorage();
        }
        return mInstance;
    }

    public void deleteByUserid(Integer userId) {
        // The delete runs as one database statement over all rows whose Userid matches, without
        // detaching entities already loaded.
        mDao.queryBuilder().where(PermissionThirdDao.Properties.Userid.eq(userId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void saveCourseListInTx(List<PermissionThird> list) {
        // Saves PermissionThird rows with insert-or-replace in one transaction.
        mDao.insertOrReplaceInTx(list);
    }
}
