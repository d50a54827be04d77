/*
 * Opens the app database and drives schema upgrades in two steps. onUpgrade only stores the old
 * and new versions and sets the upgrade flag in EduPrefStore. doUpgrade, called later on the same
 * instance, runs the version migrations. onCreate builds the tables through the parent and then
 * deletes a separate database.
 */
package com.android.tiku.architect.storage.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.storage.dao.DaoMaster;
import com.android.tiku.architect.storage.sp.EduPrefStore;

public class EduOpenHelper extends DaoMaster.OpenHelper{

    private int oldVersion;
    private int newVersion;
    private Context mContext;

    public EduOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        mContext= context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        deleteOldDb();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        EduPrefStore.getInstance().setUpGradeDb(BaseApplication.getInstance(),true);
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;

    }


    public void doUpgrade(SQLiteDatabase db) {
        // The cases have no break, so they fall through: starting from version 2 it runs V2→V3,
        // V3→V4, V4→V5 and V5→V6 in turn. If onUpgrade never ran, oldVersion is 0 and nothing
        // happens.
        switch (oldVersion) {
            case 1:
                oldVersion = new MigrateV1ToV2().applyMigration(db, oldVersion);
            case 2:
                oldVersion = new MigrateV2ToV3().applyMigration(db, oldVersion);
            case 3:
                oldVersion = new MigrateV3ToV4().applyMigration(db, oldVersion);
            case 4:
                oldVersion = new MigrateV4ToV5().applyMigration(db, oldVersion);
            case 5:
                oldVersion = new MigrateV5ToV6().applyMigration(db, oldVersion);
            default:
                break;
        }

    }



    public void deleteOldDb() {
        mContext.deleteDatabase("com.android.tiku");
    }

}
