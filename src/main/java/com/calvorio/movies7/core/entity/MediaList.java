/*
 * Holds one user list: name, image URL, alarm flag, free-form extra text, and its media. The media
 * are loaded lazily through the DaoSession that the DAO attaches when the list is loaded or
 * inserted. A list built with a constructor and never attached cannot resolve its media.
 */
package com.calvorio.movies7.core.entity;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table MEDIA_LIST.
 */
public class MediaList extends BaseEntity {

    private Long listId;
    private String name;
    private String imageUrl;
    private boolean alarm;
    private String extra;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    private transient MediaListDao mediaListDao;

    /**
     * Null means not yet loaded. Once set, it is kept and is not refreshed by later database
     * changes or by clearDaoCaches.
     */
    private List<Media> medias;

    public MediaList(Long id, String name, String imageUrl, boolean alarm, String extra) {
        this.listId = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.alarm = alarm;
        this.extra = extra;
    }

    public MediaList(String name) {
        // imageUrl becomes an empty string rather than null, so it is bound and stored as text
        // instead of left NULL.
        this(null, name, "", false, null);
    }

    /**
     * MediaListManager uses extra as a marker; "r=1" marks the ratings list.
     */
    public MediaList(String name, String extra) {
        this(null, name, "", false, extra);
    }

    public MediaList() {
    }

    public Long getListId() {
        return listId;
    }

    public void setListId(Long listId) {
        this.listId = listId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public String getArtworkUrl() {
        return imageUrl;
    }

    @Override
    public long getId() {
        // Unboxes listId, so calling this before the list has an id throws NullPointerException.
        return listId;
    }

    /**
     * To-many relationship, resolved on first access.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Media> getMedias() {
        // The query runs outside the lock. The synchronized re-check then lets the first thread's
        // result win if two threads load at once, and later results are discarded.
        if (medias == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // Thrown, for example, for a MediaList made with new and never passed through the
                // DAO.
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Media> mediaNew = daoSession.getMediaDao().findByMediaListId(listId);
            synchronized (this) {
                if(medias == null) {
                    medias = mediaNew;
                }
            }
        }

        return medias;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void attach(DaoSession daoSession) {
        // Passing null detaches the list and clears both references.
        this.daoSession = daoSession;
        mediaListDao = daoSession != null ? daoSession.getMediaListDao() : null;
    }

}
