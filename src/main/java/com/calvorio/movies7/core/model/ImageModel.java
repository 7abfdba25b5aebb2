/*
 * Holds image configuration: a base URL and arrays of size names for each kind of image, of which
 * only the base URL, backdrop sizes and poster sizes have getters.
 */
package com.calvorio.movies7.core.model;

public class ImageModel {
    private String base_url;
    private String secure_base_url;
    private String[] backdrop_sizes;
    private String[] logo_sizes;
    private String[] poster_sizes;
    private String[] profile_sizes;
    private String[] still_sizes;
    private String[] change_keys;

    public String getBaseUrl() { return this.base_url; }

    public String[] getBackdropSizes() { return this.backdrop_sizes; }

    public String[] getPosterSizes() { return this.poster_sizes; }
}
