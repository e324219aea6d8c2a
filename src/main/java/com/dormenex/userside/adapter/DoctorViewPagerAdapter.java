package com.dormenex.userside.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * The consultant's tab pages; the same fixed-fragment pager as the bill pages.
 */
public class DoctorViewPagerAdapter extends BillAdapter {

    public DoctorViewPagerAdapter(@NonNull FragmentManager fm, int behavior, List<Fragment> fragments) {
        super(fm, behavior, fragments);
    }
}
