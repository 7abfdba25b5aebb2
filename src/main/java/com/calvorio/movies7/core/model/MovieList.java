/*
 * Holds one page of movie results with paging totals and hands out only the movies that have a
 * poster.
 */
package com.calvorio.movies7.core.model;

import java.util.ArrayList;
import java.util.List;

public class MovieList {
    private int page;
    private List<MovieModel> results;
    private int total_pages;
    private int total_results;

    /**
     * Builds a new filtered list on each call, so changes to the returned list do not reach the
     * stored results.
     */
    public List<MovieModel> getResults() {
        return filterWithPoster(results);
    }

    private List<MovieModel> filterWithPoster(List<MovieModel> movies) {
        List<MovieModel> filtered = new ArrayList<>();
        for (MovieModel movie : movies) {
            // Drops every movie whose poster path is null or empty.
            if (movie.getPosterPath() != null && !movie.getPosterPath().isEmpty()) {
                filtered.add(movie);
            }
        }
        return filtered;
    }
}
