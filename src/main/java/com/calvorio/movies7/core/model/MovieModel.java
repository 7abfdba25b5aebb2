/*
 * Holds one movie's details, including nested credits, videos, recommendations, similar movies and
 * its collection, and implements the BaseEntity contract of display name, artwork URL and id. Most
 * members are plain getters. The two that compute are getArtworkUrl, which prefers an explicit
 * imageUrl over a poster URL built by AppPreferences, and getParsedReleaseDate, which turns the
 * release date string into a Date. The ready flag is the only field with a setter.
 */
package com.calvorio.movies7.core.model;

import com.calvorio.movies7.core.AppPreferences;
import com.calvorio.movies7.core.entity.BaseEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MovieModel extends BaseEntity {
    private boolean adult;
    private long budget;
    private String backdrop_path;
    private CollectionModel belongs_to_collection;
    private String homepage;
    private String original_language;
    private String original_title;
    private long revenue;
    private String status;
    private String tagline;
    private String title;
    private String overview;
    private String poster_path;
    private String release_date;
    private CreditModel credits;
    private VideoList videos;
    private MovieList recommendations;
    private MovieList similar;
    private long id;
    private int runtime;
    private int vote_count;
    private float vote_average;
    private float popularity;
    private float rating;
    private String imageUrl;
    /**
     * Changed through setReady, unlike the other fields, which have getters only.
     */
    private boolean ready;
    private boolean fake;
    private String imdb_id;

    private List<IdName> genres;
    private List<IdName> production_companies;
    private List<ProductionCountry> production_countries;

    public VideoList getVideos() { return this.videos; }

    public String getTitle() { return this.title; }

    public String getOriginalTitle() { return this.original_title; }

    public String getBackdropPath() { return this.backdrop_path; }

    public String getPosterPath() { return this.poster_path; }

    public String getReleaseDate() { return this.release_date; }

    public CollectionModel getBelongsToCollection() { return this.belongs_to_collection; }

    public long getBudget() { return this.budget; }

    public List<IdName> getGenres() { return this.genres; }

    public String getOverview() { return this.overview; }

    public String getOriginalLanguage() { return this.original_language; }

    public int getRuntime() { return this.runtime; }

    public float getVoteAverage() { return this.vote_average; }

    public String getStatus() { return this.status; }

    public long getId() { return this.id; }

    public CreditModel getCredits() { return this.credits; }

    public MovieList getSimilar() { return this.similar; }

    @Override
    public String getDisplayName() {
        return this.title;
    }

    @Override
    public String getArtworkUrl() {
        // Uses imageUrl when it is non-null and non-empty, and otherwise builds a poster URL from
        // poster_path.
        return imageUrl != null && !imageUrl.isEmpty() ?
                imageUrl  :
                AppPreferences.getInstance().getPosterUrl(poster_path);
    }

    public boolean isReady() { return this.ready; }

    public void setReady(boolean ready) { this.ready = ready; }

    public MovieList getRecommendations() { return this.recommendations; }

    public boolean isFake() { return this.fake; }

    public Date getParsedReleaseDate() {
        // Starts from the current time, so if parsing throws ParseException, the method returns
        // the current time instead of a release date.
        Date date = new Date();
        // Expects a year-month-day string separated by hyphens.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = formatter.parse(release_date);
        } catch (ParseException e) {

        }
        return date;
    }
}
