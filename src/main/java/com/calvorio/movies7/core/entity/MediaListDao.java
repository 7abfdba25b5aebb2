/*
 * Maps MediaList objects to rows of MEDIA_LIST and back. Properties fixes each column's ordinal,
 * which createTable, both bindValues methods and both readEntity methods must follow. Bind indexes
 * are ordinal plus one, and cursor reads are ordinal plus the given offset. After an insert,
 * updateKeyAfterInsert writes the new row id back into the entity. attachEntity hands the session
 * to each entity so that MediaList.getMedias can resolve media later.
 */
package com.calvorio.movies7.core.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MediaListDao extends AbstractDao<MediaList, Long> {

    public static final String TABLENAME = "MEDIA_LIST";

    /**
     * Properties of entity MediaList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 must match three things: the column order in createTable, the bind
         * indexes (ordinal + 1) and the cursor offsets read in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property ImageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Alarm = new Property(3, boolean.class, "alarm", false, "ALARM");
        public final static Property Extra = new Property(4, String.class, "extra", false, "EXTRA");
    }

    /**
     * Kept so attachEntity can give it to each entity it loads or inserts.
     */
    private DaoSession daoSession;


    public MediaListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "MEDIA_LIST" and
        // does nothing when the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // A null _id lets SQLite assign the next row id. AUTOINCREMENT keeps ids of deleted rows
        // from being reused. ALARM is NOT NULL, which is why bindValues always binds it.
        db.execSQL("CREATE TABLE " + constraint + "\"MEDIA_LIST\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"IMAGE_URL\" TEXT," + // 2: imageUrl
                "\"ALARM\" INTEGER NOT NULL ," + // 3: alarm
                "\"EXTRA\" TEXT);"); // 4: extra
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDIA_LIST\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MediaList entity) {
        // Statements are reused across entities, so clearing first leaves any null field as NULL
        // instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getListId();
        if (id != null) {
            // An unbound id is NULL, so an insert of a list without an id gets a new row id.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0. It is bound even when
        // false, to satisfy NOT NULL.
        stmt.bindLong(4, entity.isAlarm() ? 1l : 0l);

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(5, extra);
        }
    }

    /**
     * Mirrors the SQLiteStatement version for greenDAO's own statement type; a change to one must
     * be made to both.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MediaList entity) {
        stmt.clearBindings();

        Long id = entity.getListId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }
        stmt.bindLong(4, entity.isAlarm() ? 1l : 0l);

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(5, extra);
        }
    }

    /**
     * Attaches the entity to this DAO's session.
     */
    @Override
    protected final void attachEntity(MediaList entity) {
        // The base class runs first, then the entity gets the session it needs for lazy media
        // loading.
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    /**
     * Reads the primary key at the given cursor offset.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read when the list's columns do not start at cursor column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds an entity from the cursor columns starting at the given offset.
     */
    @Override
    public MediaList readEntity(Cursor cursor, int offset) {
        // For example, with offset 0 and a row (7, "Watch", "", 1, "r=1"), this yields a list with
        // id 7, name "Watch", empty image URL, alarm true and extra "r=1".
        MediaList entity = new MediaList( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imageUrl
                cursor.getShort(offset + 3) != 0, // alarm
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // extra
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MediaList entity, int offset) {
        // Fills an existing instance in place, using the same column order as the constructor form
        // above.
        entity.setListId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlarm(cursor.getShort(offset + 3) != 0);
        entity.setExtra(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(MediaList entity, long rowId) {
        // After insert, getListId returns the new row id. MediaListManager relies on insert
        // returning this id.
        entity.setListId(rowId);
        return rowId;
    }

    /**
     * Returns the entity's key, or null for a null entity.
     */
    @Override
    public Long getKey(MediaList entity) {
        if (entity != null) {
            return entity.getListId();
        } else {
            return null;
        }
    }

    /**
     * Tells whether the entity has a key.
     */
    @Override
    public boolean hasKey(MediaList entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getListId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base DAO update existing rows of this table.
        return true;
    }

}
