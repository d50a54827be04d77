/*
 * Upgrades the database from version 2 to 3 by creating every DAO table that does not exist yet
 * and reporting 3.
 */
package com.android.tiku.architect.storage.migration;

import android.database.sqlite.SQLiteDatabase;

import com.android.tiku.architect.storage.dao.DaoMaster;

public class MigrateV2ToV3 extends MigrationImpl {
    @Override
    public int applyMigration(SQLiteDatabase db, int currentVersion) {
        // With no previous migration this returns currentVersion unchanged and does nothing else.
        prepareMigration(db, currentVersion);
        DaoMaster.createAllTables(db, true);
        return getMigratedVersion();
    }

    @Override
    public IMigration getPreviousMigration() {
        return null;
    }

    @Override
    public int getTargetVersion() {
        return 2;
    }

    @Override
    public int getMigratedVersion() {
        return 3;
    }
}
