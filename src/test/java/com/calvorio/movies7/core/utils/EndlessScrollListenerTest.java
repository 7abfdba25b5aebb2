/*
 * Drives EndlessScrollListener with a real RecyclerView of 100 px rows laid out 1000 px high,
 * scrolls it by hand and records the page number each onLoadMore call receives. The adapter's item
 * count comes from count, so the test can grow the list. It then checks that loading fires once
 * per growth, first asking for page 2.
 */
package com.calvorio.movies7.core.utils;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calvorio.movies7.core.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;

public class EndlessScrollListenerTest extends AppTest {

    /**
     * One-element array read by the adapter's getItemCount; changing it and notifying the insert
     * grows the list.
     */
    private final int[] count = {20};
    private final List<Integer> pages = new ArrayList<>();

    // Rows of 100 px in a 1000 px list: ten rows show, and the threshold is 5
    @Test
    public void loadsNextPageNearTheEndOnlyOncePerGrowth() {
        RecyclerView list = new RecyclerView(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        LinearLayoutManager layoutManager = new LinearLayoutManager(list.getContext());
        list.setLayoutManager(layoutManager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() { return count[0]; }
        });
        list.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            public void onLoadMore(int page) { pages.add(page); }
        });
        layout(list);

        list.scrollBy(0, 400); // first visible 4: 10 rows beyond the screen > 4 + 5
        assertEquals(Arrays.asList(), pages);
        list.scrollBy(0, 100); // first visible 5
        // At first visible 5, 20 − 10 = 10 is no longer above 5 + 5, so page 2 is asked for.
        assertEquals(Arrays.asList(2), pages);
        list.scrollBy(0, 500); // at the end, the count has not grown
        assertEquals(Arrays.asList(2), pages);

        count[0] = 30;
        list.getAdapter().notifyItemRangeInserted(20, 10);
        // Laying out again after the insert lets the list count the ten new rows before scrolling
        // resumes from first visible 10.
        layout(list);
        list.scrollBy(0, 400); // first visible 14: 20 > 14 + 5
        assertEquals(Arrays.asList(2), pages);
        list.scrollBy(0, 100); // first visible 15
        assertEquals(Arrays.asList(2, 3), pages);
    }

    /**
     * The list has no parent, so it is measured and laid out by hand at exactly 500x1000; at 100
     * px a row, ten rows show.
     */
    private static void layout(RecyclerView list) {
        list.measure(makeMeasureSpec(500, EXACTLY), makeMeasureSpec(1000, EXACTLY));
        list.layout(0, 0, 500, 1000);
    }
}
