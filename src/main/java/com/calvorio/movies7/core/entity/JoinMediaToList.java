/*
 * Holds one link row that ties a media id to a list id and has its own join id.
 */
package com.calvorio.movies7.core.entity;

/**
 * Represents a join between Media and MediaList.
 */
public class JoinMediaToList {

    private Long joinId;
    private Long mediaId;
    private Long listId;

    public JoinMediaToList(Long joinId, Long mediaId, Long listId) {
        this.joinId = joinId;
        this.mediaId = mediaId;
        this.listId = listId;
    }

    /**
     * Leaves joinId null; MediaListManager uses this form when it inserts a new link.
     */
    public JoinMediaToList(Long mediaId, Long listId) {
        this(null, mediaId, listId);
    }

    /**
     * All three fields stay null until set.
     */
    public JoinMediaToList() {
    }

    public Long getJoinId() {
        return joinId;
    }

    public void setJoinId(Long joinId) {
        this.joinId = joinId;
    }

    public Long getMediaId() {
        return mediaId;
    }

    public void setMediaId(Long mediaId) {
        this.mediaId = mediaId;
    }

    public Long getListId() {
        return listId;
    }

    public void setListId(Long listId) {
        this.listId = listId;
    }
}
