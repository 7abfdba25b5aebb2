// Stand-in for the remote movie-database REST API (v3) that the app's MovieApi calls, computing every answer from stubs/moviedb.json.
package moviedb.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

/**
 * Serves /3/... JSON answers and /t/p/{size}/{file} PNG images on 127.0.0.1. Release dates are
 * stored as day offsets and turned into dates relative to the day the server starts.
 */
public class MovieDbServer {

    private static final int PAGE_SIZE = 20;
    private static final long SESSION_MILLIS = 24L * 60 * 60 * 1000;
    private static final String[] POSTER_SIZES = {"w92", "w154", "w185", "w342", "w500", "w780", "original"};
    private static final String[] BACKDROP_SIZES = {"w300", "w780", "w1280", "original"};
    private static final String[] PROFILE_SIZES = {"w45", "w185", "h632", "original"};
    private static final String[] LOGO_SIZES = {"w45", "w92", "w154", "w185", "w300", "w500", "original"};
    private static final String[] STILL_SIZES = {"w92", "w185", "w300", "original"};
    private static final Comparator<JsonObject> BY_POPULARITY =
            Comparator.comparingDouble((JsonObject m) -> m.get("popularity").getAsDouble()).reversed();
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final LocalDate today = LocalDate.now();
    private final JsonArray genres;
    private final Map<Long, JsonObject> movies = new LinkedHashMap<>();
    private final Map<Long, JsonObject> people = new HashMap<>();
    private final Map<Long, JsonObject> collections = new HashMap<>();
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();   // session id -> expiry millis
    private final Map<Long, Double> lastRatings = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    private MovieDbServer(int port) throws IOException {
        JsonObject data;
        try (Reader in = Files.newBufferedReader(
                Paths.get(System.getProperty("moviedb.data", "stubs/moviedb.json")), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        genres = data.getAsJsonArray("genres");
        index(data.getAsJsonArray("people"), people);
        index(data.getAsJsonArray("collections"), collections);
        index(data.getAsJsonArray("movies"), movies);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(3, r -> {
            Thread t = new Thread(r, "moviedb-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    private static void index(JsonArray array, Map<Long, JsonObject> byId) {
        for (JsonElement e : array) {
            byId.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
    }

    public static MovieDbServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            return new MovieDbServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the movie database stub on port " + port, e);
        }
    }

    public String getApiUrl() {
        return "http://127.0.0.1:" + getPort() + "/3/";
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last rating any session posted for the movie, or null. */
    public Double getRating(long movieId) {
        return lastRatings.get(movieId);
    }

    public static void main(String[] args) throws InterruptedException {
        MovieDbServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.getApiUrl());
        new CountDownLatch(1).await();
    }

    // ---- routing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            // The app sends "/3//authentication/...", so runs of slashes count as one.
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            String[] p = path.substring(1).split("/");
            // No api_key is read or checked in this stub, unlike the real service, which answers
            // 401 to a request without a valid key.
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            boolean get = "GET".equals(ex.getRequestMethod());
            long id = p.length > 2 ? number(p[2]) : -1;
            if (get && p.length == 4 && p[0].equals("t") && p[1].equals("p")) {
                image(ex, p[2], p[3]);
            } else if (get && path.equals("/3/configuration")) {
                send(ex, 200, configuration());
            } else if (get && path.equals("/3/discover/movie")) {
                send(ex, 200, discover(q));
            } else if (get && path.equals("/3/genre/movie/list")) {
                send(ex, 200, obj("genres", genres));
            } else if (get && path.equals("/3/search/movie")) {
                send(ex, 200, search(q));
            } else if (get && path.equals("/3/authentication/guest_session/new")) {
                send(ex, 200, newGuestSession());
            } else if ("POST".equals(ex.getRequestMethod()) && path.matches("/3/movie/[^/]+/rating")) {
                rate(ex, id, q.get("guest_session_id"));
            } else if (get && path.matches("/3/movie/[^/]+") && movies.containsKey(id)) {
                send(ex, 200, fullMovie(movies.get(id)));
            } else if (get && path.matches("/3/collection/[^/]+") && collections.containsKey(id)) {
                send(ex, 200, collection(collections.get(id)));
            } else {
                send(ex, 404, status(34, "The resource you requested could not be found."));
            }
        } catch (IllegalArgumentException e) {
            send(ex, 400, status(22, "Invalid parameters: " + e.getMessage()));
        } catch (Exception e) {
            send(ex, 500, status(11, "Internal error: " + e));
        } finally {
            ex.close();
        }
    }

    /** Decodes '+' and %XX; empty pairs such as the one in "&&" are skipped. */
    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- endpoints ----

    private JsonObject configuration() {
        // secure_base_url repeats the plain http address in this stub, unlike the real
        // configuration, whose secure base is https.
        String base = "http://127.0.0.1:" + getPort() + "/t/p/";
        return obj("images", obj("base_url", base, "secure_base_url", base, "backdrop_sizes", BACKDROP_SIZES,
                        "logo_sizes", LOGO_SIZES, "poster_sizes", POSTER_SIZES, "profile_sizes", PROFILE_SIZES,
                        "still_sizes", STILL_SIZES),
                "change_keys", new JsonArray());
    }

    /**
     * Only the two release-date bounds, with_genres and with_cast are read here, and results
     * always sort by popularity. sort_by and the real endpoint's other filters are ignored. A list
     * such as "1,2" parses to -1 and matches nothing, unlike the real service, which reads comma
     * and pipe lists.
     */
    private JsonObject discover(Map<String, String> q) {
        LocalDate from = date(q.get("primary_release_date.gte"));
        LocalDate to = date(q.get("primary_release_date.lte"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : movies.values()) {
            LocalDate released = releaseDate(m);
            if ((from == null || !released.isBefore(from)) && (to == null || !released.isAfter(to))
                    && matches(q.get("with_genres"), ids(m, "genre_ids"))
                    && matches(q.get("with_cast"), ids(m, "cast"))) {
                found.add(m);
            }
        }
        found.sort(BY_POPULARITY);
        return page(found, page(q));
    }

    /** A missing filter matches everything. */
    private static boolean matches(String id, List<Long> have) {
        return id == null || have.contains(number(id));
    }

    private JsonObject search(Map<String, String> q) {
        String text = q.containsKey("query") ? q.get("query").trim().toLowerCase(Locale.ROOT) : "";
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : movies.values()) {
            if (!text.isEmpty() && m.get("title").getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                found.add(m);
            }
        }
        found.sort(BY_POPULARITY);
        return page(found, page(q));
    }

    private JsonObject newGuestSession() {
        String id = UUID.randomUUID().toString().replace("-", "");
        long expires = System.currentTimeMillis() + SESSION_MILLIS;
        sessions.put(id, expires);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss 'UTC'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return obj("success", true, "session_id", id, "expires_at", format.format(new Date(expires)));
    }

    private void rate(HttpExchange ex, long movieId, String session) throws IOException {
        Long expires = session == null ? null : sessions.get(session);
        double value = -1;
        try (Reader in = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            value = JsonParser.parseReader(in).getAsJsonObject().get("value").getAsDouble();
        } catch (RuntimeException e) {
            // a missing or malformed body counts as an invalid value
        }
        if (expires == null || expires < System.currentTimeMillis()) {
            send(ex, 401, status(3, "Authentication failed: You do not have permissions to access the service."));
        } else if (value < 0.5 || value > 10 || value * 2 != Math.rint(value * 2)) {
            send(ex, 400, status(18, "Value invalid: Values must be a multiple of 0.50 from 0.5 to 10."));
        } else if (!movies.containsKey(movieId)) {
            send(ex, 404, status(34, "The resource you requested could not be found."));
        } else {
            lastRatings.put(movieId, value);
            JsonObject o = status(1, "Success.");
            o.addProperty("success", true);
            send(ex, 201, o);
        }
    }

    private void image(HttpExchange ex, String size, String file) throws IOException {
        if (!Stream.of(POSTER_SIZES, BACKDROP_SIZES, PROFILE_SIZES, LOGO_SIZES, STILL_SIZES)
                .flatMap(Arrays::stream).anyMatch(size::equals)) {
            send(ex, 404, status(34, "The resource you requested could not be found."));
            return;
        }
        // Every file name under a listed size gets the same 60x90 single-colour PNG, made once and
        // kept in images. The real image server instead returns the stored picture scaled to the
        // size, and 404 for unknown files.
        byte[] png = images.computeIfAbsent(file, MovieDbServer::solidPng);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(png);
        }
    }

    /** A 60x90 PNG in one colour taken from the file name's hash. */
    private static byte[] solidPng(String name) {
        BufferedImage img = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- building answers from the data ----

    private LocalDate releaseDate(JsonObject m) {
        // Release dates move with the day the server started, unlike the real fixed dates, so date
        // filters and the Released or Post Production status shift from day to day.
        return today.plusDays(m.get("release_offset_days").getAsLong());
    }

    private static LocalDate date(String s) {
        try {
            return s == null || s.isEmpty() ? null : LocalDate.parse(s);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("bad date " + s);
        }
    }

    private static int page(Map<String, String> q) {
        long n = q.containsKey("page") ? number(q.get("page")) : 1;
        if (n < 1 || n > 1000) {
            throw new IllegalArgumentException("page must be between 1 and 1000");
        }
        return (int) n;
    }

    /** The ids in a movie's list: "genre_ids" holds plain ids, "cast" and "crew" hold {"person": id, ...}. */
    private static List<Long> ids(JsonObject m, String list) {
        List<Long> ids = new ArrayList<>();
        for (JsonElement e : m.getAsJsonArray(list)) {
            ids.add(e.isJsonObject() ? e.getAsJsonObject().get("person").getAsLong() : e.getAsLong());
        }
        return ids;
    }

    /** The person id of the first cast entry, or -1 without cast. */
    private static long lead(JsonObject m) {
        List<Long> cast = ids(m, "cast");
        return cast.isEmpty() ? -1 : cast.get(0);
    }

    private JsonObject page(List<JsonObject> all, int page) {
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            results.add(summary(all.get(i)));
        }
        return obj("page", page, "results", results,
                "total_pages", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE, "total_results", all.size());
    }

    /**
     * original_title always repeats title here, while the real service gives the title in its
     * original language.
     */
    private JsonObject summary(JsonObject m) {
        return obj("id", m.get("id"), "adult", m.has("adult") && m.get("adult").getAsBoolean(),
                "title", m.get("title"), "original_title", m.get("title"),
                "original_language", m.get("original_language"), "overview", m.get("overview"),
                "poster_path", m.get("poster_path"), "backdrop_path", m.get("backdrop_path"),
                "release_date", releaseDate(m).toString(), "genre_ids", m.get("genre_ids"),
                "popularity", m.get("popularity"), "vote_average", m.get("vote_average"),
                "vote_count", m.get("vote_count"), "video", false);
    }

    /**
     * Videos, credits, similar, recommendations and reviews are always embedded here, unlike the
     * real movie endpoint, which adds them only when named in append_to_response. language is
     * ignored, and every video gets iso_639_1 "en".
     */
    private JsonObject fullMovie(JsonObject m) {
        long id = m.get("id").getAsLong();
        JsonObject o = summary(m);
        o.remove("genre_ids");
        JsonArray genreList = new JsonArray();
        for (long genreId : ids(m, "genre_ids")) {
            for (JsonElement g : genres) {
                if (g.getAsJsonObject().get("id").getAsLong() == genreId) {
                    genreList.add(g);
                }
            }
        }
        o.add("genres", genreList);
        o.addProperty("status", releaseDate(m).isAfter(today) ? "Post Production" : "Released");
        o.add("runtime", m.get("runtime"));
        o.add("budget", m.get("budget"));
        o.add("revenue", m.get("revenue"));
        JsonObject c = m.has("collection_id") ? collections.get(m.get("collection_id").getAsLong()) : null;
        o.add("belongs_to_collection", c == null ? null : obj("id", c.get("id"), "name", c.get("name"),
                "poster_path", c.get("poster_path"), "backdrop_path", c.get("backdrop_path")));

        JsonArray videos = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            v.addProperty("id", String.format("%08x%016x", id, videos.size() + 1));
            v.addProperty("iso_639_1", "en");
            videos.add(v);
        }
        o.add("videos", obj("id", id, "results", videos));
        o.add("credits", credits(m));

        // similar: shares a genre; recommendations: same collection or the same lead actor
        List<JsonObject> similar = new ArrayList<>();
        List<JsonObject> recommended = new ArrayList<>();
        for (JsonObject other : movies.values()) {
            if (other != m && !Collections.disjoint(ids(m, "genre_ids"), ids(other, "genre_ids"))) {
                similar.add(other);
            }
            if (other != m && ((m.has("collection_id") && m.get("collection_id").equals(other.get("collection_id")))
                    || (lead(m) != -1 && lead(m) == lead(other)))) {
                recommended.add(other);
            }
        }
        similar.sort(BY_POPULARITY);
        recommended.sort(BY_POPULARITY);
        o.add("similar", page(similar, 1));
        o.add("recommendations", page(recommended, 1));

        JsonArray reviews = new JsonArray();
        for (JsonElement e : m.has("reviews") ? m.getAsJsonArray("reviews") : new JsonArray()) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.addProperty("id", String.format("%08x%016x", id, 0xA000 + reviews.size()));
            reviews.add(r);
        }
        o.add("reviews", obj("id", id, "page", 1, "results", reviews,
                "total_pages", reviews.size() == 0 ? 0 : 1, "total_results", reviews.size()));
        return o;
    }

    private JsonObject credits(JsonObject m) {
        long id = m.get("id").getAsLong();
        JsonArray cast = new JsonArray();
        JsonArray crew = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("cast")) {
            JsonObject c = person(e.getAsJsonObject(), id, cast.size());
            c.addProperty("cast_id", cast.size() + 1);
            c.add("character", e.getAsJsonObject().get("character"));
            c.addProperty("order", cast.size());
            cast.add(c);
        }
        for (JsonElement e : m.getAsJsonArray("crew")) {
            JsonObject c = person(e.getAsJsonObject(), id, 100 + crew.size());
            c.add("department", e.getAsJsonObject().get("department"));
            c.add("job", e.getAsJsonObject().get("job"));
            crew.add(c);
        }
        return obj("id", id, "cast", cast, "crew", crew);
    }

    private JsonObject person(JsonObject credit, long movieId, int index) {
        long personId = credit.get("person").getAsLong();
        JsonObject person = people.get(personId);
        return obj("id", personId, "credit_id", String.format("%08x%06x%010x", movieId, personId, index),
                "name", person.get("name"), "profile_path", person.get("profile_path"));
    }

    private JsonObject collection(JsonObject c) {
        List<JsonObject> parts = new ArrayList<>();
        for (JsonObject m : movies.values()) {
            if (c.get("id").equals(m.get("collection_id"))) {
                parts.add(m);
            }
        }
        parts.sort(Comparator.comparing(this::releaseDate));
        JsonArray list = new JsonArray();
        parts.forEach(m -> list.add(summary(m)));
        JsonObject o = c.deepCopy();
        o.add("parts", list);
        return o;
    }

    // ---- responses ----

    /** Builds a JSON object from name/value pairs; values that are not JsonElements go through Gson. */
    private static JsonObject obj(Object... nameValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < nameValues.length; i += 2) {
            Object v = nameValues[i + 1];
            o.add((String) nameValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonObject status(int code, String message) {
        return obj("status_code", code, "status_message", message);
    }

    private static void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
