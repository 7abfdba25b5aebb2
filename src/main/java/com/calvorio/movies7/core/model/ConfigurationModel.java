/*
 * Wraps the image configuration and exposes only its ImageModel.
 */
package com.calvorio.movies7.core.model;

public class ConfigurationModel {

    private ImageModel images;

    private String[] change_keys;

    public ImageModel getImages() { return this.images; }
}
