/*
 * Reads a title and an optional list id from the intent, builds a grid whose column count comes
 * from resources, and loads page 1 at once. The endless scroll listener asks for each further
 * page; every page is fetched through ResultNavigator.deliverResult and appended to the adapter.
 * When a list id is present, the adapter also gets a remove action that deletes the row from that
 * list and from the grid. Clicking a row opens DetailActivity.
 */
package com.calvorio.movies7.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.calvorio.movies7.core.R;
import com.calvorio.movies7.core.adapter.MovieListAdapter;
import com.calvorio.movies7.core.api.Callback;
import com.calvorio.movies7.core.entity.BaseEntity;
import com.calvorio.movies7.core.entity.Media;
import com.calvorio.movies7.core.entity.MediaListManager;
import com.calvorio.movies7.core.utils.EndlessScrollListener;
import com.calvorio.movies7.core.utils.ResultNavigator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A grid of results, titled by the "title" extra, filled page by page through ResultNavigator.
 * When the "id" extra is a list's id, each row can be taken out of that list.
 */
public class ResultActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before any of the callbacks below can run, which they rely on.
     */
    private MovieListAdapter<BaseEntity> adapter;

    private final Callback<Pair<BaseEntity, View>> clickCallback = new Callback<Pair<BaseEntity, View>>() {
        @Override
        public void onResult(Pair<BaseEntity, View> pair) {
            // The adapter has made the clicked movie the selected one
            startActivity(new Intent(ResultActivity.this, DetailActivity.class));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        Toolbar toolbar = (Toolbar) findViewById(R.id.result_toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        // -1 is the default when the intent carries no "id" extra, and that case gets no row
        // actions.
        final long listId = getIntent().getLongExtra("id", -1);

        RecyclerView recycler = (RecyclerView) findViewById(R.id.result_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.result_number_column));
        recycler.setLayoutManager(layoutManager);

        Map<String, Callback> actions = null;
        if (listId != -1) {
            // Keys are action labels from string resources and values are the callbacks run with
            // the chosen row; the linked map keeps insertion order.
            actions = new LinkedHashMap<>();
            actions.put(getString(R.string.remove_from_list), new Callback<Media>() {
                @Override
                public void onResult(Media media) {
                    // Removes the row from the stored list first, then from the grid by id, so the
                    // screen matches the list.
                    MediaListManager.getInstance().removeMediaFromList(media, listId, true);
                    adapter.removeItem(media.getId());
                }
            });
        }

        // Starts with an empty list; rows come only from loadPage.
        adapter = new MovieListAdapter<>(MovieListAdapter.ViewType.RECT_IMAGE_TEXT, clickCallback, new ArrayList<BaseEntity>(), actions, recycler);
        adapter.setRefreshLayout((SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout));
        recycler.setAdapter(adapter);
        recycler.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                loadPage(page);
            }
        });
        // Nothing is loaded until this call; later pages come from the scroll listener.
        loadPage(1);
    }

    private void loadPage(int page) {
        ResultNavigator.deliverResult(new Callback<List<BaseEntity>>() {
            @Override
            public void onResult(List<BaseEntity> results) {
                // A null or empty page adds nothing, so the grid keeps what it already has.
                if (results != null && !results.isEmpty()) {
                    adapter.addItems(results);
                }
            }
        }, page);
    }
}
