/*
 * Singleton wrapper over the Permission DAO: load by a combined key, query and delete by user id,
 * batch save and delete all.
 */
package com.android.tiku.architect.storage;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.storage.bean.Permission;
import com.android.tiku.architect.storage.dao.PermissionDao;

import java.util.List;

public class PermissionStorage extends BaseStorage {

    private static PermissionStorage mInstance;
    private PermissionDao mDao = BaseApplication.getDbProxy().getPermissionDao();

    private PermissionStorage() {

    }

    public static PermissionStorage g() {
        if (mInstance == null) {
            mInstance = new PermissionStorage();
        }
        return mInstance;
    }

    /**
     * @param uidPid the key built by StringUtils.intToString(userId, boxId)
     */
    public Permission loadByUid(String uidPid) {
        // A key with no row gives null.
        return mDao.load(uidPid);
    }

    public List<Permission> queryByUserId(int userId) {
        return mDao.queryBuilder().where(PermissionDao.Properties.Userid.eq(userId)).list();
    }

    public void deleteByUserId(Integer userId) {
        // Deletes the user's rows straight in the database; entities of that user already loaded
        // are left attached rather than detached.
        mDao.queryBuilder().where(PermissionDao.Properties.Userid.eq(userId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void saveCourseListInTx(List<Permission> list) {
        // Saves Permission rows with insert-or-replace in one transaction.
        mDao.insertOrReplaceInTx(list);
    }

    public void deleteAll() {
        // Removes every row for every user.
        mDao.deleteAll();
    }
}
