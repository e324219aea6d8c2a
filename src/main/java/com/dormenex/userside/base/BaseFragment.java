/*
 * Inflates a fragment's layout once and keeps it, so coming back to the fragment reuses the same
 * view and its state instead of rebuilding it.
 */
package com.dormenex.userside.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: the first onCreateView inflates getLayout() into mView, then runs
 * initView and initData.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Stays set for the fragment's lifetime; subclasses find their views in it during initView.
     */
    protected View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls skip initView and initData and first detach the kept view from its old
        // parent, since a view with a parent cannot be added to another container.
        if (mView == null) {
            mView = inflater.inflate(getLayout(), container, false);
            initView();
            initData();
        } else if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        return mView;
    }

    protected abstract int getLayout();

    protected abstract void initView();

    protected abstract void initData();
}
