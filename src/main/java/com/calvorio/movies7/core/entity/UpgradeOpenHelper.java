/*
 * Handles schema upgrades when the stored version is older than DaoMaster.SCHEMA_VERSION. Version
 * 1 only gains a RATING column on MEDIA. Any other old version has all its tables dropped and
 * rebuilt empty.
 */
package com.calvorio.movies7.core.entity;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

public class UpgradeOpenHelper extends DaoMaster.OpenHelper {

    public UpgradeOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 1:
                db.execSQL("ALTER TABLE MEDIA ADD COLUMN 'RATING' REAL;");
                break;
            default:
                // Existing data is lost on this path.
                DaoMaster.dropAllTables(db, true);
                onCreate(db);
                break;
        }
    }
}
