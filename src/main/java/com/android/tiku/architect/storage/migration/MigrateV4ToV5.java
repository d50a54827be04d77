/*
 * Upgrades schema version 4 to 5 without calling prepareMigration. It adds the box-version,
 * announce and categories tables, drops the course tables and blanks the stored course date,
 * empties question boxes and permissions, and rebuilds the home-item table. Returns 5.
 */
package com.android.tiku.architect.storage.migration;

import android.database.sqlite.SQLiteDatabase;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.storage.PermissionStorage;
import com.android.tiku.architect.storage.QuestionBoxStorage;
import com.android.tiku.architect.storage.dao.AnnounceDao;
import com.android.tiku.architect.storage.dao.BoxVersionDao;
import com.android.tiku.architect.storage.dao.CategoriesDao;
import com.android.tiku.architect.storage.dao.CourseDao;
import com.android.tiku.architect.storage.dao.CourseSecondDao;
import com.android.tiku.architect.storage.dao.HomeItemDao;
import com.android.tiku.architect.utils.SpUtils;

public class MigrateV4ToV5 extends MigrationImpl{
    @Override
    public int applyMigration(SQLiteDatabase db, int currentVersion) {
        BoxVersionDao.createTable(db, true);
        AnnounceDao.createTable(db,true);
        // 只从数据库中删除这些数据
        SpUtils.put(BaseApplication.getInstance(),"course_date","");

        // The course and second-course tables are dropped with their rows, and question-box and
        // permission rows are deleted through their storages, so version 5 starts with none of
        // this data.
        CourseDao.dropTable(db, true);
        CourseSecondDao.dropTable(db, true);
        QuestionBoxStorage.g().deleteAll();
        PermissionStorage.g().deleteAll();

        CategoriesDao.createTable(db, true);
        // Home items are dropped and then recreated, so earlier rows do not survive.
        HomeItemDao.dropTable(db, true);
        HomeItemDao.createTable(db, true);


        return getMigratedVersion();
    }

    @Override
    public IMigration getPreviousMigration() {
        return null;
    }

    @Override
    public int getTargetVersion() {
        return 4;
    }

    @Override
    public int getMigratedVersion() {
        return 5;
    }
}
