/*
 * greenDAO data-access object that maps JoinMediaToList entities, rows pairing a media id with a
 * list id, onto the JOIN_MEDIA_TO_LIST table and back. The bindValues overloads write an entity
 * into statement slots, while readKey and readEntity read it back from a cursor starting at a
 * column offset. createTable and dropTable manage the schema. Properties, the bind positions and
 * createTable share one column order, so all three must change together.
 */
package com.calvorio.movies7.core.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class JoinMediaToListDao extends AbstractDao<JoinMediaToList, Long> {

    public static final String TABLENAME = "JOIN_MEDIA_TO_LIST";

    /**
     * The first Property argument is the column's ordinal: bind positions are that ordinal plus
     * one, and cursor reads use offset plus it.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MediaId = new Property(1, Long.class, "mediaId", false, "MEDIA_ID");
        public final static Property MediaListId = new Property(2, Long.class, "mediaListId", false, "MEDIA_LIST_ID");
    } ;


    public JoinMediaToListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JoinMediaToList entity) {
        // Clearing first leaves any null field unbound, so it is stored as NULL rather than a
        // value from the statement's previous use; a null id lets AUTOINCREMENT assign a new one.
        stmt.clearBindings();

        Long id = entity.getJoinId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindLong(2, mediaId);
        }

        Long listId = entity.getListId();
        if (listId != null) {
            stmt.bindLong(3, listId);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, for the platform SQLiteStatement; both
     * must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, JoinMediaToList entity) {
        stmt.clearBindings();

        Long id = entity.getJoinId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindLong(2, mediaId);
        }

        Long listId = entity.getListId();
        if (listId != null) {
            stmt.bindLong(3, listId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public JoinMediaToList readEntity(Cursor cursor, int offset) {
        // offset lets the three columns start anywhere in a wider cursor row; each null column
        // becomes a null field.
        JoinMediaToList entity = new JoinMediaToList( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // mediaId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // listId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, JoinMediaToList entity, int offset) {
        entity.setJoinId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMediaId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setListId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }
     

    /**
     * Copies SQLite's row id into the entity after insert, so a new link carries its generated
     * _id.
     */
    @Override
    protected final Long updateKeyAfterInsert(JoinMediaToList entity, long rowId) {
        entity.setJoinId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(JoinMediaToList entity) {
        return entity != null ? entity.getJoinId() : null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(JoinMediaToList entity) {
        return entity.getJoinId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted links; both link columns are
        // nullable and have no constraints.
        db.execSQL("CREATE TABLE " + constraint + "\"JOIN_MEDIA_TO_LIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MEDIA_ID\" INTEGER," + // 1: mediaId
                "\"MEDIA_LIST_ID\" INTEGER);"); // 2: mediaListId
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JOIN_MEDIA_TO_LIST\"";
        db.execSQL(sql);
    }
}
