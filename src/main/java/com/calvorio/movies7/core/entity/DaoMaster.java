/*
 * Ties the three DAO classes to schema version 2, creates or drops their tables, and opens
 * sessions over one database. The constructor registers each DAO class, which fills the config map
 * that every new DaoSession clones from. OpenHelper builds all tables when the database file is
 * first created.
 */
package com.calvorio.movies7.core.entity;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 2;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        MediaListDao.createTable(db, ifNotExists);
        MediaDao.createTable(db, ifNotExists);
        JoinMediaToListDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        MediaListDao.dropTable(db, ifExists);
        MediaDao.dropTable(db, ifExists);
        JoinMediaToListDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Passing SCHEMA_VERSION lets the underlying SQLite open helper compare it with the
            // stored version and call onUpgrade when they differ.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // The database is new here, so no table can exist yet and the IF NOT EXISTS guard is
            // not needed.
            createAllTables(db, false);
        }
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registered class gets an entry in daoConfigMap; DaoSession looks these up by class,
        // so a DAO missing here would make its lookup return null and the session constructor
        // fail.
        registerDaoClass(MediaListDao.class);
        registerDaoClass(MediaDao.class);
        registerDaoClass(JoinMediaToListDao.class);
    }

    /**
     * Opens a new session with a session-scoped identity cache.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * The type picks the identity cache; for example, IdentityScopeType.None keeps no cached
     * entities.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
