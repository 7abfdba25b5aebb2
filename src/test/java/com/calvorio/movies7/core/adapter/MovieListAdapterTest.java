/*
 * Exercises MovieListAdapter directly on a RecyclerView inside a bare AppCompatActivity. It checks
 * how the adapter merges and removes items by id, that each view type binds the title, and that a
 * click reports the tapped item even after the holder is reused. Movies are built from JSON with
 * Gson so only the fields a test needs are set, and image URLs point at the stub server.
 */
package com.calvorio.movies7.core.adapter;

import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvorio.movies7.core.AppPreferences;
import com.calvorio.movies7.core.AppTest;
import com.calvorio.movies7.core.adapter.MovieListAdapter.ViewType;
import com.calvorio.movies7.core.entity.BaseEntity;
import com.calvorio.movies7.core.entity.Media;
import com.calvorio.movies7.core.model.MovieModel;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MovieListAdapterTest extends AppTest {

    /**
     * Built as a field, so each test instance gets its own activity and list.
     */
    private final RecyclerView list = new RecyclerView(Robolectric.buildActivity(AppCompatActivity.class).setup().get());

    @Before
    public void setUp() {
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        // The image base URL points at the stub server so poster loads stay local.
        AppPreferences.getInstance().saveImageSizes("w342", "w300", "w154", "http://127.0.0.1:" + server.getPort() + "/t/p/");
    }

    private static MovieModel movie(long id, String title) {
        // The title is pasted into the JSON unescaped, so it must not contain quotes or
        // backslashes.
        return new Gson().fromJson("{\"id\":" + id + ",\"title\":\"" + title + "\",\"poster_path\":\"/m01p.png\"}", MovieModel.class);
    }

    @Test
    public void addItemsSkipsKnownIdsAndRemoveItemTakesTheFirstMatch() {
        MovieModel first = movie(1, "A"), second = movie(1, "B");
        // The constructor keeps both id 1 entries; only addItems filters by id.
        MovieListAdapter<MovieModel> adapter = new MovieListAdapter<>(ViewType.THEATER, null, Arrays.asList(first, second), null, list);
        // Id 1 is already held and the second id 2 repeats the first in the same batch, so only D
        // is added: 2 + 1 = 3 items.
        adapter.addItems(Arrays.asList(movie(1, "C"), movie(2, "D"), movie(2, "E")));
        assertEquals(3, adapter.getItemCount());
        // Each removeItem(1) takes the earliest remaining match: first, then second, then null
        // once none is left, leaving D alone.
        assertSame(first, adapter.removeItem(1));
        assertSame(second, adapter.removeItem(1));
        assertNull(adapter.removeItem(1));
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void itemLayoutTagPicksTheViewsToBind() {
        for (ViewType type : new ViewType[]{ViewType.RECT_IMAGE_TEXT, ViewType.THEATER, ViewType.MY_PLACE}) {
            MovieListAdapter<MovieModel> adapter = new MovieListAdapter<>(type, null, Collections.singletonList(movie(7, "Velvet Static")), null, list);
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 1);
            adapter.onBindViewHolder(holder, 0);
            // The view type's name is the failure message, so a failing layout is named.
            assertTrue(type.name(), texts(holder.itemView).contains("Velvet Static"));
        }
    }

    // A tapped row (a list's movie or a fake movie) rebound while its movie loads still hands on the tapped item
    @Test
    public void clickHandsOnTheTappedItemWhenRebound() throws Exception {
        // The JSON is left open so each case can close it with or without the fake flag.
        String json = "{\"id\":1003,\"title\":\"A\",\"poster_path\":\"/m01p.png\",\"release_date\":\"2020-01-01\"";
        Gson gson = new Gson();
        for (BaseEntity tapped : new BaseEntity[]{new Media(gson.fromJson(json + "}", MovieModel.class)),
                gson.fromJson(json + ",\"fake\":true}", MovieModel.class)}) {
            BaseEntity[] handed = {null};
            MovieListAdapter<BaseEntity> adapter = new MovieListAdapter<>(ViewType.RECT_IMAGE_TEXT,
                    p -> handed[0] = ((Pair<BaseEntity, View>) p).first, Arrays.asList(tapped, movie(1014, "B")), null, list);
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 1);
            adapter.onBindViewHolder(holder, 0);
            holder.itemView.performClick();
            // Rebinding the same holder to position 1 mimics recycling while movie 1003 is still
            // loading.
            adapter.onBindViewHolder(holder, 1);
            waitUntil("movie loaded", () -> handed[0] != null);
            // It must be the same instance that was tapped, not the movie now bound at position 1.
            assertSame(tapped, handed[0]);
        }
    }
}
