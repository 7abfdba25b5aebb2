/*
 * Holds a movie collection: its id, name, poster path and the movies that belong to it, each as a
 * MovieModel.
 */
package com.calvorio.movies7.core.model;

import java.util.List;

public class CollectionModel {
    private List<MovieModel> parts;
    private int id;
    private String poster_path;
    private String backdrop_path;
    private String name;
    private String overview;

    public List<MovieModel> getParts() { return this.parts; }

    public int getId() { return this.id; }

    public String getName() { return this.name; }

    public String getPosterPath() { return this.poster_path; }
}
