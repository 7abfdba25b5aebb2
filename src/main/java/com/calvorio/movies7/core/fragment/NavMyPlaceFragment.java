/*
 * Lists the user's saved media lists from the local database as a grid and lets the user open,
 * create, rename and delete them. Views are found in onCreateView and wired in onViewCreated, and
 * the adapter is rebuilt on every onResume and after each dialog save, so the grid is read again
 * from storage each time. Tapping a list opens a result screen whose first page is loaded from the
 * database. A label-to-callback map for delete and rename is handed to the adapter along with the
 * lists.
 */
package com.calvorio.movies7.core.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvorio.movies7.core.R;
import com.calvorio.movies7.core.MovieCache;
import com.calvorio.movies7.core.Movies7;
import com.calvorio.movies7.core.activity.MainActivity;
import com.calvorio.movies7.core.adapter.MovieListAdapter;
import com.calvorio.movies7.core.api.Callback;
import com.calvorio.movies7.core.entity.BaseEntity;
import com.calvorio.movies7.core.entity.DaoSession;
import com.calvorio.movies7.core.entity.Media;
import com.calvorio.movies7.core.entity.MediaList;
import com.calvorio.movies7.core.entity.MediaListManager;
import com.calvorio.movies7.core.utils.ResultNavigator;
import com.calvorio.movies7.core.utils.UiUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * List page
 */

public class NavMyPlaceFragment extends Fragment {


    public NavMyPlaceFragment() {

    }

    private RecyclerView placeRecycler;
    private MovieListAdapter placeAdapter;
    private FloatingActionButton addButton;
    private Map<String, Callback> menuActions;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Session taken from the application object in onCreateView; used to load a list with its
     * medias and to save created or renamed lists.
     */
    private DaoSession placeStore;

    // Dialog for deleting place
    private final Callback deleteCallback = new Callback<MediaList>() {
        @Override
        public void onResult(final MediaList mediaList) {

                     // Asks before deleting; on yes the list is removed from storage and then from
                     // the adapter by its list id, so the grid updates without a rebuild.
                     new AlertDialog.Builder(getActivity())
                                .setMessage(String.format(getString(R.string.realy_delete), mediaList.getDisplayName()))
                                .setNegativeButton(R.string.no, null)
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        MediaListManager.getInstance().deleteMediaList(mediaList);
                                        placeAdapter.removeItem(mediaList.getListId());

                                        UiUtils.makeColoredSnackbar(((MainActivity)getActivity()).getContentLayout(), R.string.list_delete, Snackbar.LENGTH_LONG).show();

                                    }
                                }).show();

        }
    };

    // Dialog for renaming place
    private final Callback renameCallback = new Callback<MediaList>() {
        @Override
        public void onResult(final MediaList mediaList) {
            // Passing the existing list puts the dialog in rename mode, prefilled with the current
            // name.
            showPlaceDialog(mediaList);
        }
    };

    // Handle place page
    private final Callback itemClickCallback = new Callback<Pair<BaseEntity, View>>() {
        @Override
        public void onResult(final Pair<BaseEntity, View> pairResult) {

            new ResultNavigator<>(new Callback<Pair<Callback<List<Media>>, Integer>>() {
                @Override
                public void onResult(Pair<Callback<List<Media>>, Integer> pair) {

                    List<Media> medias = new ArrayList<Media>();

                    // Only the first page holds the list's medias, later pages are empty
                    if (pair.second.intValue() == 1) {
                        // Looked up in the database by the tapped item's id, the same id passed to
                        // openResultWithId below.
                        MediaList mediaList = placeStore.getMediaListDao().load(pairResult.first.getId());
                        medias = mediaList.getMedias();
                    }

                    // Called for every requested page, so the result screen always gets a reply,
                    // an empty list for any page after the first.
                    pair.first.onResult(medias);

                }
            }).openResultWithId(getActivity(), pairResult.first.getDisplayName(), pairResult.first.getId());

        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Limit non-premium users to 3 places
                if (placeAdapter.getItemCount() >= 3 && !MovieCache.getInstance().isLoaded()) {
                    ((MainActivity)getActivity()).showPremiumDialog();
                } else {
                    // null means create: the dialog starts empty and the save inserts a new list.
                    showPlaceDialog(null);
                }

            }
        });

        // One column fewer than the result_number_column resource, so a value of 3 gives a
        // two-column grid; the resource must be at least 2, as GridLayoutManager rejects a span
        // count below 1.
        GridLayoutManager lm = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.result_number_column) - 1, LinearLayoutManager.VERTICAL, false);

        placeRecycler.setLayoutManager(lm);
        placeRecycler.setHasFixedSize(true);

        // Register place dialog actions
        menuActions = new LinkedHashMap<>();
        // Insertion order is kept, so iteration yields delete before rename; the map is built
        // here, before onResume passes it to the adapter.
        menuActions.put(getString(R.string.delete), deleteCallback);
        menuActions.put(getString(R.string.rename), renameCallback);


    }

    @Override
    public void onResume() {
        // Claims the shared callback from the home fragment while this tab shows, then rebuilds
        // the adapter so lists changed elsewhere appear.
        Movies7.sharedCallback = itemClickCallback;
        setupAdapter();
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_nav_my_place, container, false);

        placeRecycler = (RecyclerView) root.findViewById(R.id.list_recycler_view);
        addButton = (FloatingActionButton) root.findViewById(R.id.list_add);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);

        refreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // Pull to refresh stays disabled
        refreshLayout.setProgressViewOffset(false, 500, 650);
        refreshLayout.setEnabled(false);

        // Fetched once per view; the cast means the application object must be a Movies7.
        placeStore = ((Movies7) Movies7.getAppContext()).getDaoSession();

        return root;

    }


    // Update places adapter
    private void setupAdapter() {

        // A fresh adapter each call, from getMediaLists(true), with the menu map built in
        // onViewCreated; onResume runs after that, so the map is already set.
        placeAdapter = new MovieListAdapter<MediaList>(MovieListAdapter.ViewType.MY_PLACE, itemClickCallback, MediaListManager.getInstance().getMediaLists(true), menuActions, placeRecycler);
        placeRecycler.setAdapter(placeAdapter);
    }


    // Display dialog popup for creating/renaming place
    private void showPlaceDialog(final MediaList mediaList) {

        // The flag is captured so the OK handler knows whether to create or rename.
        final boolean creating = mediaList == null;

        final TextInputLayout textInputLayout;
        final TextInputEditText textInputEditText;

        textInputLayout = new TextInputLayout(getActivity());
        textInputEditText = new TextInputEditText(getActivity());
        textInputLayout.addView(textInputEditText, 0);
        textInputLayout.setHint(getString(R.string.list_name));


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (!creating) {
            textInputEditText.setText(mediaList.getName());
        }

        builder.setView(textInputLayout).setNegativeButton(R.string.cancel, null).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        MediaList list;
                        if (creating) {
                            // Whatever text is typed becomes the name, empty or not, with no
                            // trimming.
                            list = new MediaList(textInputEditText.getText().toString());
                        } else {
                            list = mediaList;
                            list.setName(textInputEditText.getText().toString());
                        }

                        // insertOrReplace serves both paths: a new list is inserted and a renamed
                        // one overwrites its row; the grid is then rebuilt from storage rather
                        // than patched.
                        placeStore.getMediaListDao().insertOrReplace(list);
                        setupAdapter();

                        // mediaList is null only when creating, so this picks the added or renamed
                        // message.
                        UiUtils.makeColoredSnackbar(((MainActivity) getActivity()).getContentLayout(), mediaList == null ? R.string.list_added : R.string.list_rename, Snackbar.LENGTH_LONG).show();


                    }
                }).show();

    }


}
