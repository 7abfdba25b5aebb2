/*
 * Process-wide entry point for changing user lists through the application's DaoSession. It links
 * and unlinks media and lists, deletes lists, and finds or creates the ratings list, which is
 * marked by "r=1" in its extra text. The ratings list id is cached in memory after the first
 * lookup. Most changes end by clearing the session's identity caches.
 */
package com.calvorio.movies7.core.entity;

import com.calvorio.movies7.core.Movies7;
import com.calvorio.movies7.core.R;

import java.util.List;

public class MediaListManager {

    /**
     * Created when the class loads, so the application context and its DaoSession must already
     * exist then.
     */
    private static final MediaListManager INSTANCE = new MediaListManager();
    /**
     * -1 means not looked up yet; after the first lookup the id is kept for the life of the
     * instance.
     */
    private long myRatingsId = -1;
    private DaoSession daoSession;

    public static MediaListManager getInstance() {
        return INSTANCE;
    }

    private MediaListManager() {
        daoSession = ((Movies7) Movies7.getAppContext()).getDaoSession();
    }

    public long getMyRatingsId() {
        return myRatingsId;
    }

    public void removeMediaFromList(Media media, long listId, boolean clearCaches) {
        boolean exists = false;
        // Scans every join row. For example, with media 5 in lists 2 and 3, removing it from list
        // 2 deletes row (5,2), and row (5,3) sets exists, so the media row is kept. If 5 was only
        // in list 2, the media row is deleted as well.
        for (JoinMediaToList joinMediaToList : daoSession.getJoinMediaToListDao().loadAll()) {
            if (joinMediaToList.getMediaId().longValue() == media.getMediaId().longValue() &&
                    joinMediaToList.getListId().longValue() == listId) {
                daoSession.delete(joinMediaToList);
            } else if (joinMediaToList.getMediaId().longValue() == media.getMediaId().longValue()) {
                exists = true;
            }
        }

        if (!exists) {
            daoSession.delete(media);
        }

        // deleteMediaList passes false and clears the caches once after its whole loop.
        if(clearCaches) {
            daoSession.clearDaoCaches();
        }
    }

    public void linkMediaToList(Media media, MediaList mediaList) {
        // Replaces any row with the same media id, so the item's stored fields are overwritten.
        daoSession.insertOrReplace(media);

        if(mediaList != null) {
            daoSession.insertOrReplace(mediaList);
            // Inserts a new join row on every call, so linking the same pair twice stores two
            // rows; removeMediaFromList deletes both.
            daoSession.insert(new JoinMediaToList(media.getMediaId(), mediaList.getListId()));
        }

        daoSession.clearDaoCaches();
    }

    public MediaList getMyRatingsList() {
        MediaList ratingsList;
        if(myRatingsId == -1) {
            // LIKE "%r=1%" matches any extra containing r=1; the first match is used.
            List<MediaList> lists = daoSession.getMediaListDao().queryBuilder()
                    .where(MediaListDao.Properties.Extra.like("%r=1%"))
                    .list();

            if(lists != null && !lists.isEmpty()) {
                ratingsList = lists.get(0);
                myRatingsId = ratingsList.getListId();
            } else {
                // insert returns the new row id because MediaListDao writes it back after insert.
                myRatingsId = daoSession.getMediaListDao().insert(
                        new MediaList(Movies7.getAppContext().getString(R.string.my_ratings), "r=1")
                );
                ratingsList = daoSession.getMediaListDao().load(myRatingsId);
            }
        } else {
            ratingsList = daoSession.getMediaListDao().load(myRatingsId);
        }

        return ratingsList;
    }

    public void deleteMediaList(MediaList mediaList) {
        // Needs an attached list, since getMedias throws for a detached one.
        for(Media media : mediaList.getMedias()) {
            removeMediaFromList(media, mediaList.getListId(), false);
        }

        daoSession.delete(mediaList);
        daoSession.clearDaoCaches();
    }

    public List<MediaList> getMediaLists(boolean pinMyRatings) {
        MediaList myRatingsList = getMyRatingsList();
        List<MediaList> lists = daoSession.getMediaListDao().loadAll();

        // MediaList does not override equals, so this matches only if loadAll returned the same
        // instance that getMyRatingsList loaded.
        if(lists.contains(myRatingsList)) {
            lists.remove(myRatingsList);

            // The ratings list is pinned first only when it has media; otherwise it is left out of
            // the result.
            if (pinMyRatings && myRatingsList.getMedias().size() > 0) {
                lists.add(0, myRatingsList);
            }
        }

        return lists;
    }
}
