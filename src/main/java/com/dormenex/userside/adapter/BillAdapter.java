/*
 * Serves the given fragments as pager pages, one per list entry and in list order.
 */
package com.dormenex.userside.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fixed fragments, in the order of the given list.
 */
public class BillAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public BillAdapter(@NonNull FragmentManager fm, int behavior, List<Fragment> fragments) {
        super(fm, behavior);
        // The list is kept, not copied, and must be non-null because getCount calls size() on it;
        // a position past its end makes getItem throw IndexOutOfBoundsException.
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
