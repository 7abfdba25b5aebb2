/*
 * RecyclerView adapter that shows BaseEntity items in one of three item layouts, chosen for the
 * whole adapter by ViewType. It works on its own copy of the items: addItems appends only ids not
 * yet present, and removeItem drops the first entry that matches an id. Each MovieViewHolder binds
 * artwork, title and a transition name, and routes a tap by item type, loading the movie through
 * MovieApi first for some types. Its context menu is built from the keys of the callbacks map and
 * calls the chosen entry's callback with the bound item.
 */
package com.calvorio.movies7.core.adapter;

import android.content.res.Resources;
import android.support.design.widget.Snackbar;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvorio.movies7.core.R;
import com.calvorio.movies7.core.MovieCache;
import com.calvorio.movies7.core.api.Callback;
import com.calvorio.movies7.core.api.MovieApi;
import com.calvorio.movies7.core.entity.BaseEntity;
import com.calvorio.movies7.core.entity.Media;
import com.calvorio.movies7.core.entity.MediaList;
import com.calvorio.movies7.core.entity.MediaListManager;
import com.calvorio.movies7.core.model.MovieModel;
import com.calvorio.movies7.core.utils.ListUtils;
import com.calvorio.movies7.core.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MovieListAdapter<T extends BaseEntity> extends RecyclerView.Adapter {

    /**
     * Picks the item layout for the whole adapter. RECT_IMAGE_TEXT_AD shares a layout with
     * RECT_IMAGE_TEXT but changes how removeItem refreshes the list.
     */
    public enum ViewType {
        THEATER,
        RECT_IMAGE_TEXT,
        RECT_IMAGE_TEXT_AD,
        MY_PLACE
    }

    private List<Object> items;
    private Callback clickCallback;
    /**
     * Maps a menu label to its action. When the map is non-empty, rows get a context menu with one
     * entry per key.
     */
    private Map<String, Callback> callbacks;
    private ViewType viewType;
    private SwipeRefreshLayout refreshLayout;
    private Resources resources;
    private RecyclerView recyclerView;


    public MovieListAdapter(ViewType viewType, Callback clickCallback, List<T> items, Map<String, Callback> callbacks, RecyclerView recyclerView) {
        this.clickCallback = clickCallback;
        this.callbacks = callbacks;
        this.viewType = viewType;
        this.recyclerView = recyclerView;
        resources = recyclerView.getContext().getResources();
        // Copied into a list of Object, so later adds and removes leave the caller's list
        // unchanged.
        this.items = new ArrayList<>(items);
    }


    /**
     * Keeps only BaseEntity entries. Positions may shift, so the caller must then refresh the
     * whole list.
     */
    private void filterItems() {
        List<Object> filtered = new ArrayList<>();

        for (Object item : items) {
            if (item instanceof BaseEntity) {
                filtered.add(item);
            }
        }
        items = filtered;
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * Checks ids against the current entries, including those added earlier in the same batch.
     * With ids [1, 2] held and [2, 3, 3] given, only one 3 is appended. The cost grows with the
     * product of both sizes.
     */
    public void addItems(List<T> items) {
        boolean found;
        for (T item : items) {
            found = false;
            for (int j = 0; j < this.items.size(); j++) {
                Object contained = this.items.get(j);
                if (contained instanceof BaseEntity && ((BaseEntity) contained).getId() == item.getId()) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                this.items.add(item);
            }
        }
        notifyDataSetChanged();
    }


    public T removeItem(long id) {
        if (items == null && items.size() <= 0) {
            return null;
        }


        for (int i = 0; i < items.size(); i++) {
            Object object = items.get(i);
            if (object instanceof BaseEntity && ((BaseEntity) object).getId() == id) {
                items.remove(i);

                // Other layouts animate just the removed row, while the ad layout filters the list
                // and redraws everything.
                if (viewType != ViewType.RECT_IMAGE_TEXT_AD) {
                    notifyItemRemoved(i);
                } else {
                    filterItems();
                    notifyDataSetChanged();
                }
                return (T) object;
            }
        }

        return null;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        int layout = R.layout.item_in_theatre;
        // The layout comes from the adapter's viewType field, not from the viewType argument,
        // which getItemViewType always sets to 1.
        switch (this.viewType) {
            case MY_PLACE:
                layout = R.layout.item_my_place;
                break;

            case RECT_IMAGE_TEXT_AD:
            case RECT_IMAGE_TEXT:
                layout = R.layout.item_rect_image_text;
                break;

            case THEATER:
                layout = R.layout.item_in_theatre;
                break;
        }


        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // Every item layout must contain empty_text, which is shown when the list is empty at the
        // time of inflation.
        if (items == null || items.size() == 0) {
            view.findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
        }

        return new MovieViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Object object = items.get(position);

        ((MovieViewHolder<T>) holder).bind((T) object, clickCallback, callbacks, refreshLayout);
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    /**
     * ViewHolder for one entity row. Each bind resets its fields, so the click and menu handlers
     * act on the item bound last.
     */
    public static class MovieViewHolder<T extends BaseEntity> extends RecyclerView.ViewHolder implements
            MenuItem.OnMenuItemClickListener, View.OnClickListener, View.OnCreateContextMenuListener {

        private ImageView poster;
        private TextView title;
        private View rootView;
        private ImageView moreButton;
        private Callback callback;
        private Map<String, Callback> callbacks;
        private T item;
        private SwipeRefreshLayout refreshLayout;

        public MovieViewHolder(View view) {
            super(view);
            // The inflated layout's tag tells which item layout this is
            int type = Integer.parseInt((String) view.getTag());
            if (type == 0) {
                poster = (ImageView) view.findViewById(R.id.image_imageView);
                title = (TextView) view.findViewById(R.id.image_title_textView);
                moreButton = (ImageView) view.findViewById(R.id.image_action_more);
            } else if (type == 1) {
                poster = (ImageView) view.findViewById(R.id.release_imageView);
                title = (TextView) view.findViewById(R.id.release_title_textView);
            } else if (type == 2) {
                poster = (ImageView) view.findViewById(R.id.my_place_image);
                title = (TextView) view.findViewById(R.id.my_place_title);
            }

            if (moreButton != null) {
                // The more button opens the same context menu as a long press by triggering a long
                // click on the row. rootView is read when the click happens, after the constructor
                // has set it.
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootView.performLongClick();
                    }
                });
            }

            view.setOnClickListener(this);
            rootView = view;
        }


        public void bind(T item, Callback callback, Map<String, Callback> callbacks, SwipeRefreshLayout swipeRefreshLayout) {
            this.item = item;
            // The name is unique per id, so id 42 gives "transition_image_42" and lets a
            // shared-element transition match this poster.
            ViewCompat.setTransitionName(poster, "transition_image_" + this.item.getId());
            UiUtils.loadImage(poster.getContext(), item.getArtworkUrl(), poster);
            title.setText(item.getDisplayName());
            this.callback = callback;
            this.callbacks = callbacks;
            this.refreshLayout = swipeRefreshLayout;

            // The ratings list gets neither the context menu nor the more button. With no
            // callbacks, the row keeps the layout's default state.
            if (this.callbacks != null && this.callbacks.size() > 0) {
                boolean isRating = (this.item instanceof MediaList) && ((MediaList) this.item).getListId() == MediaListManager.getInstance().getMyRatingsId();

                if (!isRating) {
                    rootView.setOnCreateContextMenuListener(this);
                    if (moreButton != null) {
                        moreButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    rootView.setOnCreateContextMenuListener(null);
                    if (moreButton != null) {
                        moreButton.setVisibility(View.GONE);
                    }
                }
            }
        }


        @Override
        public void onClick(View v) {
            // Captured so the asynchronous callbacks below report the item that was tapped, even
            // if the holder is rebound before the response arrives.
            final T current = item;

            // When offline, a tap only shows a snackbar and stops there.
            if (!ListUtils.isNetworkAvailable(rootView.getContext())) {
                UiUtils.makeColoredSnackbar(rootView, R.string.error_internet, Snackbar.LENGTH_LONG).show();
                return;
            }

            if (item instanceof Media) {
                ListUtils.setSwipeRefreshing(refreshLayout, true);
                // The loaded response is not passed on. Once loading finishes, the spinner is
                // hidden and the click callback gets the tapped item and its poster view.
                MovieApi.getInstance().loadMovie(item.getId(), new Callback() {
                    @Override
                    public void onResult(Object response) {
                        ListUtils.setSwipeRefreshing(refreshLayout, false);
                        callback.onResult(Pair.create(current, poster));
                    }
                });
            } else if (item instanceof MovieModel) {
                // A fake movie is loaded before it opens, without the spinner. A real one is
                // stored as the selected movie in MovieCache and opens at once.
                if (((MovieModel) item).isFake()) {
                    MovieApi.getInstance().loadMovie(item.getId(), new Callback() {
                        @Override
                        public void onResult(Object response) {
                            callback.onResult(Pair.create(current, poster));
                        }
                    });
                } else {

                    MovieCache.getInstance().setSelectedMovie((MovieModel) item);
                    callback.onResult(Pair.create(item, poster));
                }
            } else if (item instanceof MediaList) {
                callback.onResult(Pair.create(item, poster));
            } else {
                // Other types get the item alone, without the poster view.
                callback.onResult(current);
            }


        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle(R.string.select_the_action);
            int index = 0;
            // Adds one menu entry per map key, in the map's iteration order, and every entry uses
            // the row's view id.
            for (Map.Entry<String, Callback> entry : callbacks.entrySet()) {
                menu.add(Menu.NONE, view.getId(), index, entry.getKey()).setOnMenuItemClickListener(this);
                index++;
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            // The menu title is the map key, so this finds the matching callback and passes it the
            // bound item.
            callbacks.get(item.getTitle()).onResult(this.item);
            return true;
        }
    }

}
