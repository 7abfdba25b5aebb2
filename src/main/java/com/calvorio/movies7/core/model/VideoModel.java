/*
 * Holds one video's fields; only site and key are read through getters, and key is what the
 * trailer player cues.
 */
package com.calvorio.movies7.core.model;

/**
 * One video of a movie; key is the video's id on its site.
 */
public class VideoModel {
    private String id;
    private String key;
    private String name;
    private String site;
    private String type;

    public String getSite() {
        return site;
    }

    public String getKey() {
        return key;
    }
}
