/*
 * Pager adapter over a fixed array of fragments that a subclass supplies once, through
 * createFragments, from the constructor. The page count does not change after that.
 */
package com.calvorio.movies7.core.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class FragmentArrayPagerAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments;


    public FragmentArrayPagerAdapter(FragmentManager fm) {
        super(fm);
        // Runs inside the base constructor, before subclass fields are initialised, so
        // createFragments must not depend on them.
        fragments = createFragments();
    }

    protected abstract Fragment[] createFragments();

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }


}
