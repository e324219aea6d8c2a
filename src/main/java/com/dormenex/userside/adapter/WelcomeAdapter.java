/*
 * Pages through a fixed list of views, adding each one to the pager when it is shown and removing
 * it when it is dropped.
 */
package com.dormenex.userside.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Intro pages: each page is one of the given, already inflated views.
 */
public class WelcomeAdapter extends PagerAdapter {

    private List<View> views;

    public WelcomeAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key, so identity is the right test.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // A view may have only one parent, so destroyItem must remove it before the same view is
        // added again on a revisit; adding a view that is still attached throws
        // IllegalStateException.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
