/*
 * Upgrades schema version 5 to 6 by dropping and recreating the home-item and announce tables,
 * which discards their rows. It returns 6, the result of the last case EduOpenHelper.doUpgrade
 * runs.
 */
package com.android.tiku.architect.storage.migration;

import android.database.sqlite.SQLiteDatabase;

import com.android.tiku.architect.storage.dao.AnnounceDao;
import com.android.tiku.architect.storage.dao.HomeItemDao;

/**
 * @描述 版本6
 */
public class MigrateV5ToV6 extends MigrationImpl {
    @Override
    public int applyMigration(SQLiteDatabase db, int currentVersion) {
        HomeItemDao.dropTable(db,true);
        HomeItemDao.createTable(db, true);

        AnnounceDao.dropTable(db,true);
        AnnounceDao.createTable(db, true);



        return getMigratedVersion();
    }

    @Override
    public IMigration getPreviousMigration() {
        return null;
    }

    @Override
    public int getTargetVersion() {
        // Version this migration starts from.
        return 5;
    }

    @Override
    public int getMigratedVersion() {
        return 6;
    }
}
