/*
 * Pager adapter with one ItemPagerFragment for each popular movie in MovieCache. Each page is
 * identified by its index and titled with that movie's title.
 */
package com.calvorio.movies7.core.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.calvorio.movies7.core.MovieCache;
import com.calvorio.movies7.core.fragment.ItemPagerFragment;

public class ItemPagerAdapter extends FragmentArrayPagerAdapter {

    public ItemPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Builds one page per popular movie cached at construction time, each given its index. A
     * null list yields no pages.
     */
    protected ItemPagerFragment[] createItemFragments() {
        ItemPagerFragment[] fragments;
        if (MovieCache.getInstance().getPopularMovies() != null) {
            fragments = new ItemPagerFragment[MovieCache.getInstance().getPopularMovies().size()];
            for (int i = 0; i < fragments.length; i++) {
                fragments[i] = ItemPagerFragment.newInstance(i);
            }
        } else {
            fragments = new ItemPagerFragment[0];
        }
        return fragments;
    }

    /**
     * Called from the base constructor, so the page count is fixed to the list size at that
     * moment.
     */
    @Override
    protected Fragment[] createFragments() {
        return createItemFragments();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Reads the cached list as it is now, by position, so that list must still hold at least
        // as many movies as there are pages.
        return MovieCache.getInstance().getPopularMovies().get(position).getTitle();
    }
}
