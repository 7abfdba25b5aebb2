/*
 * Holds one stored media item: title, image URL, active flag, release date, extra text and rating.
 * It can be built from column values or from a MovieModel. getDisplayName, getArtworkUrl and getId
 * expose title, imageUrl and mediaId through BaseEntity.
 */
package com.calvorio.movies7.core.entity;

import com.calvorio.movies7.core.model.MovieModel;

import java.util.Date;

/**
 * Entity mapped to table MEDIA.
 */
public class Media extends BaseEntity {

    /**
     * Boxed, so it can be null before the item has an id.
     */
    private Long mediaId;
    private String title;
    private String imageUrl;
    /**
     * The MovieModel constructor always sets this to true.
     */
    private boolean active;
    private Date releaseDate;
    private String extra;
    /**
     * A primitive double, so an unset rating reads as 0 rather than null.
     */
    private double rating;

    public Media(Long id, String title, String imageUrl, boolean active, Date releaseDate,
                 String extra, double rating) {
        this.mediaId = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.active = active;
        this.releaseDate = releaseDate;
        this.extra = extra;
        this.rating = rating;
    }

    public Media() {
    }

    /**
     * Builds an active media with no extra data and a rating of 0. Its id comes from the model's
     * getId value.
     */
    public Media(MovieModel movieModel) {
        // The model's artwork URL becomes imageUrl, and its parsed release date becomes
        // releaseDate as given.
        this(movieModel.getId(),
                movieModel.getTitle(),
                movieModel.getArtworkUrl(),
                true,
                movieModel.getParsedReleaseDate(), null, 0);
    }

    public Long getMediaId() {
        return mediaId;
    }

    public void setMediaId(Long mediaId) {
        this.mediaId = mediaId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Date getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(Date releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String getDisplayName() {
        return title;
    }

    @Override
    public String getArtworkUrl() {
        return imageUrl;
    }

    /**
     * Unboxes mediaId, so calling this while the id is null throws NullPointerException.
     */
    @Override
    public long getId() {
        return mediaId;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }
}
