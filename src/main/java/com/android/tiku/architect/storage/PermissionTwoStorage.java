/*
 * Singleton wrapper over the PermissionTwo DAO with a per-user delete and a batch save.
 */
package com.android.tiku.architect.storage;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.storage.bean.PermissionTwo;
import com.android.tiku.architect.storage.dao.PermissionTwoDao;

import java.util.List;

public class PermissionTwoStorage extends BaseStorage {

    private static PermissionTwoStorage mInstance;
    private PermissionTwoDao mDao = BaseApplication.getDbProxy().getPermissionTwoDao();

    private PermissionTwoStorage() {

    }

    public static PermissionTwoStorage g() {
        if (mInstance == null) {
            mInstance = new PermissionTwoStorage();
        }
        return mInstance;
    }

    public void deleteByUserid(Integer userId) {
        // One delete statement removes every row with this Userid; entities already loaded are not
        // detached from the session.
        mDao.queryBuilder().where(PermissionTwoDao.Properties.Userid.eq(userId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void saveCourseListInTx(List<PermissionTwo> list) {
        // Saves PermissionTwo rows with insert-or-replace inside one transaction.
        mDao.insertOrReplaceInTx(list);
    }
}
