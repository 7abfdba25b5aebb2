/*
 * Starts paged loading for a RecyclerView that uses a LinearLayoutManager. On each scroll it
 * compares the item count with the count last seen and with the visible window. When the user
 * nears the end it calls onLoadMore with the next page number. A loading flag then blocks further
 * calls until the adapter's item count grows.
 */
package com.calvorio.movies7.core.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.calvorio.movies7.core.R;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = EndlessScrollListener.class.getSimpleName();
    private LinearLayoutManager layoutManager;
    /**
     * Starts true, and is cleared by the first scroll that sees more than zero items.
     */
    private boolean loading = true;
    private int previousTotal = 0;
    /**
     * The page already shown, so the first onLoadMore call receives 2.
     */
    private int currentPage = 1;
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        final int visibleThreshold = recyclerView.getContext().getResources().getInteger(
                R.integer.visible_threshold);

        // Clears the loading flag once the item count has grown past the count seen when the last
        // load began, which marks that load as finished.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Near-end test: with 20 items, 5 visible, first visible at 12 and a threshold of 5,
        // 20-5=15 <= 12+5=17, so the next page is requested.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + visibleThreshold)) {
            // End has been reached
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    public abstract void onLoadMore(int page);
}
