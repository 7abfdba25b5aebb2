/*
 * greenDAO data-access object that maps Media entities onto the MEDIA table and back. Properties,
 * the bind positions, the cursor reads and createTable all keep the same column layout. Besides
 * this standard mapping, findByMediaListId returns the media linked to one list by joining through
 * JOIN_MEDIA_TO_LIST. That query is built once, cached in a field, and then reused on each thread
 * with only its list id replaced.
 */
package com.calvorio.movies7.core.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class MediaDao extends AbstractDao<Media, Long> {

    public static final String TABLENAME = "MEDIA";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property ImageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
        /**
         * The MOVIE column is written from isActive() and read back through setActive(), stored as
         * 1 or 0.
         */
        public final static Property Movie = new Property(3, boolean.class, "movie", false, "MOVIE");
        /**
         * Dates are stored as epoch milliseconds in an INTEGER column.
         */
        public final static Property ReleaseDate = new Property(4, Date.class, "releaseDate", false, "RELEASE_DATE");
        public final static Property Extra = new Property(5, String.class, "extra", false, "EXTRA");
        public final static Property Rating = new Property(6, double.class, "rating", false, "RATING");
    } ;

    /**
     * Built lazily on the first findByMediaListId call and reused for all later calls, under this
     * DAO's monitor.
     */
    private Query<Media> mediaListQuery;

    public MediaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Media entity) {
        // A null id, title, image URL, release date or extra stays unbound and becomes NULL; the
        // flag and rating are primitives, always bound, to match their NOT NULL columns.
        stmt.clearBindings();

        Long id = entity.getMediaId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }
        stmt.bindLong(4, entity.isActive() ? 1L: 0L);

        Date releaseDate = entity.getReleaseDate();
        if (releaseDate != null) {
            // A Date whose getTime() is 86400000 is stored as that number and read back as new
            // Date(86400000).
            stmt.bindLong(5, releaseDate.getTime());
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(6, extra);
        }
        stmt.bindDouble(7, entity.getRating());
    }

    /**
     * Binds exactly as the DatabaseStatement overload does; the two must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Media entity) {
        stmt.clearBindings();

        Long id = entity.getMediaId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }
        stmt.bindLong(4, entity.isActive() ? 1L: 0L);

        Date releaseDate = entity.getReleaseDate();
        if (releaseDate != null) {
            stmt.bindLong(5, releaseDate.getTime());
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(6, extra);
        }
        stmt.bindDouble(7, entity.getRating());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Media readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal. MOVIE is true for any nonzero value, and RATING
        // is read with no null check, relying on its NOT NULL constraint.
        Media entity = new Media( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imageUrl
            cursor.getShort(offset + 3) != 0, // movie
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)), // releaseDate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // extra
            cursor.getDouble(offset + 6) // rating
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Media entity, int offset) {
        entity.setMediaId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setActive(cursor.getShort(offset + 3) != 0);
        entity.setReleaseDate(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
        entity.setExtra(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRating(cursor.getDouble(offset + 6));
    }
     

    /**
     * With no AUTOINCREMENT on _id, a null id on insert lets SQLite choose the row id, which is
     * copied back here.
     */
    @Override
    protected final Long updateKeyAfterInsert(Media entity, long rowId) {
        entity.setMediaId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Media entity) {
        return entity != null ? entity.getMediaId() : null;
    }

    @Override
    public boolean hasKey(Media entity) {
        return entity.getMediaId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS " : "";
        // Unlike JOIN_MEDIA_TO_LIST, _id has no AUTOINCREMENT, so an explicitly bound id is kept
        // as given and SQLite may reuse the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"MEDIA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"IMAGE_URL\" TEXT," + // 2: imageUrl
                "\"MOVIE\" INTEGER NOT NULL ," + // 3: movie
                "\"RELEASE_DATE\" INTEGER," + // 4: releaseDate
                "\"EXTRA\" TEXT," + // 5: extra
                "\"RATING\" REAL NOT NULL );"); // 6: rating
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDIA\"";
        db.execSQL(sql);
    }

    public List<Media> findByMediaListId(Long listId) {
        // The lock keeps two threads from building the shared query at once; once the field is set
        // it is never replaced.
        synchronized (this) {
            if (mediaListQuery == null) {
                QueryBuilder<Media> builder = queryBuilder();
                // join() matches Media's primary key against JoinMediaToList.MEDIA_ID, and the
                // MEDIA_LIST_ID condition is the query's only parameter; the listId of the first
                // call is only its initial value.
                builder.join(JoinMediaToList.class, JoinMediaToListDao.Properties.MediaId).where(JoinMediaToListDao.Properties.MediaListId.eq(listId));
                mediaListQuery = builder.build();
            }
        }
        // forCurrentThread returns an instance owned by this thread, so setting the parameter here
        // does not touch other threads' copies; after a first call with 5, a call with 9 sets
        // parameter 0 to 9 before listing.
        Query<Media> query = mediaListQuery.forCurrentThread();
        query.setParameter(0, listId);
        return query.list();
    }

}
