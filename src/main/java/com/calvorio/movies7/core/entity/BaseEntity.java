/*
 * Abstract base that gives every entity a display name, an artwork URL and an id.
 */
package com.calvorio.movies7.core.entity;

public abstract class BaseEntity {
    public abstract String getDisplayName();

    public abstract String getArtworkUrl();

    public abstract long getId();
}
