package com.android.tiku.architect.storage.migration;

import android.database.sqlite.SQLiteDatabase;

public abstract class MigrationImpl implements IMigration {

    /**
     * Brings the database to this step's target version first, through the previous migration if
     * there is one.
     */
    protected int prepareMigration(SQLiteDatabase db, int currentVersion) {
        IMigration previous = getPreviousMigration();
        if (previous != null && currentVersion < getTargetVersion()) {
            return previous.applyMigration(db, currentVersion);
        }
        return currentVersion;
    }
}
