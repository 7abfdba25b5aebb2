/*
 * Process-wide singleton that holds movie data shared between screens: the selected movie, the
 * last viewed movie, three movie lists, id/name lists and a loaded flag. Single-value slots are
 * LruCache entries keyed by true. The list fields keep the caller's list by reference.
 */
package com.calvorio.movies7.core;

import android.support.v4.util.LruCache;

import com.calvorio.movies7.core.model.IdName;
import com.calvorio.movies7.core.model.MovieModel;

import java.util.ArrayList;
import java.util.List;

public class MovieCache {

    private LruCache<String, List<MovieModel>> movieListCache;
    private LruCache<Boolean, MovieModel> selectedMovie;
    private LruCache<Boolean, MovieModel> lastViewedMovie;
    private LruCache<Boolean, List<IdName>> idNameCache;
    private List<MovieModel> nowShowing;
    private List<MovieModel> recent;
    private List<MovieModel> popular;
    private boolean loaded;
    private List<MovieModel> pendingMovies;

    private static MovieCache instance = new MovieCache();

    public static MovieCache getInstance() {
        return instance;
    }

    private MovieCache() {
        movieListCache = new LruCache<>(20);
        selectedMovie = new LruCache<>(1);
        lastViewedMovie = new LruCache<>(1);
        // Holds one entry, so storing one key evicts the other: after putIdNames(true, a) and then
        // putIdNames(false, b), getIdNames(true) returns null.
        idNameCache = new LruCache<>(1);
        pendingMovies = new ArrayList<>();
    }

    public MovieModel getSelectedMovie() {
        return selectedMovie.get(true);
    }

    /**
     * LruCache rejects null values, so passing null throws a NullPointerException.
     */
    public void setSelectedMovie(MovieModel model) {
        selectedMovie.remove(true);
        selectedMovie.put(true, model);
    }

    public MovieModel getLastViewedMovie() {
        return lastViewedMovie.get(true);
    }

    public void setLastViewedMovie(MovieModel model) {
        lastViewedMovie.remove(true);
        lastViewedMovie.put(true, model);
    }

    public List<MovieModel> getNowShowingMovies() {
        return nowShowing;
    }

    public void setNowShowingMovies(List<MovieModel> nowShowing) {
        this.nowShowing = nowShowing;
    }

    public List<MovieModel> getRecentMovies() {
        return recent;
    }

    public void setRecentMovies(List<MovieModel> recent) {
        this.recent = recent;
    }

    public List<MovieModel> getPopularMovies() {
        return popular;
    }

    public void setPopularMovies(List<MovieModel> popular) {
        this.popular = popular;
    }

    /**
     * Returns null when nothing was stored for that flag or the entry was evicted.
     */
    public List<IdName> getIdNames(boolean movie) {
        return idNameCache.get(movie);
    }

    public void putIdNames(boolean movie, List<IdName> idNames) {
        idNameCache.remove(movie);
        idNameCache.put(movie, idNames);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

}
