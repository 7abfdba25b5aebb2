/*
 * Builds request URLs for a movie database web service, sends them through the app's Volley queue,
 * parses the JSON replies with Gson and returns results through Callback. executeRequest is the
 * path shared by almost every call: on success it passes the reply text to a per-method handler,
 * which parses it, may store data in MovieCache or AppPreferences, and then calls the caller's
 * callback. On a request error it calls the caller's callback directly with null. syncAll chains
 * the configuration, now-showing, recent, popular and genre loads, so each step starts only after
 * the one before it has succeeded. Rating needs a guest session id held in AppPreferences, and
 * rateMovie creates one first when none is stored.
 */
package com.calvorio.movies7.core.api;

import android.app.SearchManager;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calvorio.movies7.core.AppPreferences;
import com.calvorio.movies7.core.MovieCache;
import com.calvorio.movies7.core.Movies7;
import com.calvorio.movies7.core.model.CollectionModel;
import com.calvorio.movies7.core.model.ConfigurationModel;
import com.calvorio.movies7.core.model.Genre;
import com.calvorio.movies7.core.model.MovieList;
import com.calvorio.movies7.core.model.MovieModel;
import com.calvorio.movies7.core.model.SessionModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MovieApi {

    // %1$s is the endpoint path, %2$s the extra query parameters
    private static final String API_URL = System.getProperty("movies7.api", "https://api.themoviedb.org/3/") + "%1$s?api_key=YOUR_API_KEY%2$s";

    /**
     * Built eagerly when the class is first initialized, and the constructor reads the app context
     * at that moment, so Movies7.getAppContext must already return a context by the first use of
     * MovieApi.
     */
    private static MovieApi instance = new MovieApi();

    /**
     * One Gson instance parses every reply into the model classes; the pattern applies only to
     * Date fields.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyy-MM-dd HH:mm:ss zzz").create();

    private final String language;
    /**
     * Added to every request except the configuration, guest session and rating requests, which
     * pass their own or no extra parameters.
     */
    private final String languageParam;

    private MovieApi() {
        language = Movies7.getAppContext().getResources().getConfiguration().locale.getLanguage();
        languageParam = language != null ? "&language=" + language : "";
    }

    public static MovieApi getInstance() {
        return instance;
    }

    /*
    Loads the configuration, the movie lists and the genres one after another. The callback gets
    false as soon as a step fails, otherwise the result of the genre request.
     */
    public void syncAll(final Callback callback) {

        // A failed request reaches each step as null from executeRequest's error path, hence the
        // null check before each Boolean is unboxed.
        loadConfiguration(new Callback<Boolean>() {
            @Override
            public void onResult(Boolean config) {
                if (config != null && config) {
                    loadNowShowing(new Callback<Boolean>() {
                        @Override
                        public void onResult(Boolean nowShowing) {
                            if (nowShowing != null && nowShowing) {
                                loadRecentMovies(new Callback<Boolean>() {
                                    @Override
                                    public void onResult(Boolean recent) {
                                        if (recent != null && recent) {
                                            loadPopularMovies(new Callback<Boolean>() {
                                                @Override
                                                public void onResult(Boolean popular) {
                                                    if (popular != null && popular) {
                                                        // The caller's callback goes straight to loadGenres,
                                                        // so the final result is true on any genre reply and
                                                        // null, not false, when that request fails.
                                                        loadGenres(callback);
                                                    }
                                                    else {
                                                        callback.onResult(false);
                                                    }
                                                }
                                            });
                                        }
                                        else {
                                            callback.onResult(false);
                                        }
                                    }
                                });
                            }
                            else {
                                callback.onResult(false);
                            }
                        }
                    });
                }
                else {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * Discovers movies released from seven days ago up to today and stores page 1 in the cache as
     * the recent movies. The callback gets true for any response, even an empty list, and null
     * on a request error.
     */
    private void loadRecentMovies(final Callback callback) {

        // Dates are formatted in the device's default time zone, and a new formatter is made on
        // each call.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Calendar cal = Calendar.getInstance();
        String toDate = dateFormat.format(cal.getTime());

        // Run on day 10 of a month, toDate is day 10 and fromDate is day 3; add() rolls back into
        // the previous month when needed, and lte/gte make both ends inclusive.
        cal.add(Calendar.DATE, -7);
        String fromDate = dateFormat.format(cal.getTime());

        String url =
                String.format(API_URL, "discover/movie", languageParam +
                        "&primary_release_date.lte=" + toDate + "&primary_release_date.gte=" +
                                fromDate + "&page=1");

        executeRequest(url, new Callback<String>() {
            @Override
            public void onResult(String response) {

                if (response != null) {
                    MovieList movieList = gson.fromJson(response, MovieList.class);
                    // An empty result leaves the previously cached list in place, yet the callback
                    // below still reports success.
                    if (movieList != null && movieList.getResults().size() > 0) {
                        MovieCache.getInstance().setRecentMovies(movieList.getResults());
                    }
                }

                callback.onResult(response != null);
            }
        }, callback);
    }

    /**
     * Loads the movies released from five days ago up to 25 days from now and picks a random one
     * of them as the last viewed movie.
     */
    private void loadNowShowing(final Callback callback) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -5);
        String fromDate = dateFormat.format(cal.getTime());

        // Thirty is added to the date that was already moved back five days, so the window runs
        // from 5 days ago to 25 days ahead.
        cal.add(Calendar.DATE, 30);
        String toDate = dateFormat.format(cal.getTime());

        String url =
                String.format(API_URL, "discover/movie", languageParam +
                        "&primary_release_date.gte=" + fromDate + "&primary_release_date.lte=" +
                                toDate + "&page=1");

        executeRequest(url, new Callback<String>() {
            @Override
            public void onResult(String response) {

                if (response != null) {
                    MovieList movieList = gson.fromJson(response, MovieList.class);
                    // The list is stored as the cache's now-showing movies, and one of its entries
                    // becomes the last viewed movie.
                    if (movieList != null && movieList.getResults().size() > 0) {
                        MovieCache.getInstance().setNowShowingMovies(movieList.getResults());

                        // pick a random movie as the last viewed one
                        int lastIndex = (int)(Math.random() * movieList.getResults().size());
                        MovieCache.getInstance().setLastViewedMovie(movieList.getResults().get(lastIndex));
                    }
                }

                callback.onResult(response != null);
            }
        }, callback);
    }

    private void loadConfiguration(final Callback callback) {
        String url = String.format(API_URL, "configuration", "");

        executeRequest(url, new Callback<String>() {
            @Override
            public void onResult(String response) {

                if (response != null) {
                    ConfigurationModel configs = gson.fromJson(response, ConfigurationModel.class);

                    // set what's available
                    if (configs == null || configs.getImages().getPosterSizes().length < 1) {

                        AppPreferences.getInstance().restoreImageSizes();
                    }
                    else {
                        // Picks one step above the middle poster size unless that would land in
                        // the last two entries: 6 sizes give 6 / 2 = 3, and 3 < 4 moves it to 4; 3
                        // sizes give 1, and 1 < 1 fails, so it stays at 1.
                        int posterIndex = configs.getImages().getPosterSizes().length / 2;
                        if (posterIndex < configs.getImages().getPosterSizes().length - 2) {
                            posterIndex += 1;
                        }
                        String posterSize = configs.getImages().getPosterSizes()[posterIndex];
                        // Backdrop and profile sizes use the second entry of their lists whatever
                        // their length.
                        String backdropSize = configs.getImages().getBackdropSizes()[1];
                        String profileImageSize = configs.getImages().getPosterSizes()[1];

                        AppPreferences.getInstance().saveImageSizes(posterSize, backdropSize, profileImageSize,
                                configs.getImages().getBaseUrl());
                    }
                }

                callback.onResult(response != null);
            }
        }, callback);
    }

    private void loadGenres(final Callback callback) {
        String url = String.format(API_URL, "genre/movie/list", languageParam);

        executeRequest(url, new Callback<String>() {
            @Override
            public void onResult(String response) {

                if (response != null) {
                    Genre genre = gson.fromJson(response, Genre.class);
                    // Genre ids and names are added to the cache only when the reply lists at
                    // least one genre.
                    if (genre != null && genre.getGenres().size() > 0) {
                        MovieCache.getInstance().putIdNames(true, genre.getGenres());
                    }
                }

                callback.onResult(response != null);
            }
        }, callback);
    }

    private void loadPopularMovies(final Callback callback) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Calendar cal = Calendar.getInstance();
        // Limited to movies released within the last 400 days, sorted by popularity, page 1 only.
        // They are stored as the cache's popular list.
        cal.add(Calendar.DATE, -400);
        String fromDate = dateFormat.format(cal.getTime());

        String url = String.format(API_URL, "discover/movie", languageParam +
                "&sort_by=popularity.desc&include_adult=false&" + "&primary_release_date.gte=" +
                fromDate + "&page=1");

        executeRequest(url, new Callback<String>() {
            @Override
            public void onResult(String response) {

                if (response != null) {
                    MovieList movieList = gson.fromJson(response, MovieList.class);
                    if (movieList != null && movieList.getResults().size() > 0) {
                        MovieCache.getInstance().setPopularMovies(movieList.getResults());
                    }
                }

                callback.onResult(response != null);
            }
        }, callback);
    }

    public void loadMovie(long id, final Callback callback) {
        // append_to_response returns videos, credits, similar movies, reviews and recommendations
        // in the same reply, so one request fills the whole detail model.
        String url = String.format(API_URL, "movie/" + id, languageParam +
                "&append_to_response=videos,credits,similar,reviews,recommendations");

        executeRequest(url, new Callback<String>() {
            @Override
            public void onResult(String response) {

                if (response != null) {
                    MovieModel movie = gson.fromJson(response, MovieModel.class);
                    // The parsed model is marked ready before it becomes the cache's selected
                    // movie; the callback then gets true, or null on a request error.
                    movie.setReady(true);
                    MovieCache.getInstance().setSelectedMovie(movie);
                }

                callback.onResult(response != null);
            }
        }, callback);
    }

    public void loadCollection(int id, final Callback<List<MovieModel>> callback){
        String url = String.format(API_URL, "collection/" + id, languageParam);

        executeRequest(url, new Callback<String>() {
            @Override
            public void onResult(String response) {
                CollectionModel collection = null;
                if (response != null) {
                    collection = gson.fromJson(response, CollectionModel.class);
                }

                // Null stands for a failed request, an unparsable reply and an empty collection
                // alike, and the error path also delivers null, so callers cannot tell these
                // apart.
                List<MovieModel> list = (collection != null && collection.getParts().size() > 0) ?
                        collection.getParts() : null;
                callback.onResult(list);
            }
        }, callback);
    }

    public void loadMoviesPage(String extraParam, final Callback<List<MovieModel>> callback, int currentPage) {

        // extraParam sits between two '&' separators, so it should hold bare name=value filters;
        // the reply follows the same null rule as loadCollection.
        String url = String.format(API_URL, "discover/movie", languageParam +
                "&sort_by=popularity.desc&include_adult=false&" + extraParam + "&page=" + currentPage);

        executeRequest(url, new Callback<String>() {
            @Override
            public void onResult(String response) {
                MovieList movieList = null;
                if (response != null) {
                    movieList = gson.fromJson(response, MovieList.class);
                }

                List<MovieModel> list = (movieList != null && movieList.getResults().size() > 0) ?
                        movieList.getResults() : null;
                callback.onResult(list);
            }
        }, callback);
    }

    /**
     * Success hands callback the reply JSON re-serialized as text, for that handler to parse. Any
     * Volley error skips callback and gives errorCallback null. The public methods pass the
     * caller's own callback as errorCallback, which is why callers see null on failure.
     */
    private void executeRequest(final String url, final Callback callback, final Callback errorCallback) {

        final Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onResult(response != null ? response.toString() : response);
                }
            }
        };

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url, null, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (errorCallback != null) {
                    errorCallback.onResult(null);
                }

                // the query holds the api key, so only the path is logged
                Log.d("ApiConnector", error.getMessage() + " | " + url.split("\\?")[0]);
            }
        });

        ((Movies7)Movies7.getAppContext()).addToQueue(request);
    }

    public void searchSuggestions(String query, final Callback<MatrixCursor> callback){

        // Spaces become '+', the query-string form of a space; other reserved characters are
        // percent-encoded.
        query = Uri.encode(query, " ").replace(" ", "+");

        String url = String.format(API_URL, "search/movie", languageParam + "&query=" +
                query + "&page=1");

        executeRequest(url, new Callback<String>() {
            @Override
            public void onResult(String response) {
                // Each row's _id is its position, 0 to 5, and its text goes in the column the
                // search framework uses as the query when that suggestion is picked.
                String[] columnNames = {"_id", SearchManager.SUGGEST_COLUMN_QUERY};
                MatrixCursor suggestions = new MatrixCursor(columnNames);

                if (response != null) {
                    MovieList movieList = gson.fromJson(response, MovieList.class);
                    if (movieList != null && movieList.getResults().size() > 0) {

                        String option;
                        List<MovieModel> movies = movieList.getResults();
                        // At most six suggestions are added; fewer results give fewer rows.
                        for (int i = 0; i < movies.size() && i < 6; i++) {
                            option = movies.get(i).getDisplayName();
                            suggestions.addRow(new Object[]{i, option});
                        }
                    }
                }

                // A reply with no results yields an empty cursor, while a request error reaches
                // the callback as null through executeRequest.
                callback.onResult(suggestions);
            }
        }, callback);
    }

    public void searchMovies(String query, final Callback<List<MovieModel>> callback, int page) {

        // Same encoding as in searchSuggestions, so "star wars" is sent as "star+wars".
        query = Uri.encode(query, " ").replace(" ", "+");

        String url = String.format(API_URL, "search/movie", languageParam +
                "&query=" + query + "&page=" + page);

        executeRequest(url, new Callback<String>() {
            @Override
            public void onResult(String response) {

                MovieList movieList = null;
                if (response != null) {
                    movieList = gson.fromJson(response, MovieList.class);
                }

                // Same null rule as loadMoviesPage: error, bad reply and empty page all give null.
                List<MovieModel> list = (movieList != null && movieList.getResults().size() > 0) ?
                        movieList.getResults() : null;
                callback.onResult(list);
            }
        }, callback);
    }

    /*
    Creates a guest session and stores it; its id is needed to rate movies.
     */
    public void createGuestSession(final Callback callback) {
        // No language parameter is sent; the parsed session is saved before the callback gets
        // true.
        String url = String.format(API_URL, "/authentication/guest_session/new", "");

        executeRequest(url, new Callback<String>() {
            @Override
            public void onResult(String response) {
                if (response != null) {
                    SessionModel session = gson.fromJson(response, SessionModel.class);
                    AppPreferences.getInstance().saveSession(session);
                }

                callback.onResult(response != null);
            }
        }, callback);
    }

    private void postRating(long movieId, float value, final Callback callback) {

        // The session id is read only when postRating runs, so after rateMovie's
        // createGuestSession call it picks up the id that was just saved.
        final String queryParam = "&guest_session_id=" + AppPreferences.getInstance().getSessionId();
        final String url = String.format(API_URL, "movie/" + movieId + "/rating", queryParam);

        HashMap<String, Float> map = new HashMap<>();
        map.put("value", value);

        // Callers get the reply JSON as text on success and Boolean false on error, so the raw
        // Callback must accept both types.
        final Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onResult(response != null ? response.toString() : response);
                }
            }
        };

        // With a non-null body and no method argument, Volley's JsonObjectRequest sends a POST
        // whose body is {"value": value}.
        JsonObjectRequest request = new JsonObjectRequest(url, new JSONObject(map),
                listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (callback != null) {
                    callback.onResult(false);
                }

                // the query holds the api key and the session id, so only the path is logged
                Log.d("ApiConnector", error.getMessage() + " | " + url.split("\\?")[0]);
            }
        });

        ((Movies7)Movies7.getAppContext()).addToQueue(request);
    }

    public void rateMovie(final long movieId, final float value, final Callback callback) {

        // With no stored session id, a guest session is created first and the rating is posted
        // from its callback; otherwise the rating is posted at once.
        if (AppPreferences.getInstance().getSessionId().isEmpty()) {
            createGuestSession(new Callback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    postRating(movieId, value, callback);
                }
            });
        }
        else {
            postRating(movieId, value, callback);
        }
    }
}
