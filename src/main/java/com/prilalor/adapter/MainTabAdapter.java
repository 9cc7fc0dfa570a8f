/*
 * Pager adapter that builds a new CategoryFragment for each page and passes the page index as the
 * POSITION argument. The page count is fixed when the adapter is created.
 */
package com.prilalor.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.prilalor.fragment.CategoryFragment;

/**
 * One CategoryFragment a tab; page i shows MainFragment.mCategories at POSITION i.
 */
public class MainTabAdapter extends FragmentStatePagerAdapter {
    private int count;

    public MainTabAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle bundle = new Bundle();
        // The pager may destroy and recreate a page, so the index travels in the fragment's
        // arguments rather than in a field.
        bundle.putInt("POSITION", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return count;
    }
}
