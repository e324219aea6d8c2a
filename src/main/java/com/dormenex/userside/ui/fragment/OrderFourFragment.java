/*
 * Shows the in-use orders tab as one fixed row; tapping the row opens OrderInUseActivity.
 */
package com.dormenex.userside.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dormenex.userside.R;
import com.dormenex.userside.base.BaseFragment;
import com.dormenex.userside.ui.activity.OrderInUseActivity;

/**
 * 使用中
 */
public class OrderFourFragment extends BaseFragment {

    private RelativeLayout relative;

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_four;
    }

    @Override
    protected void initView() {

        // Only binds the row. onActivityCreated attaches the listener and needs this field to be
        // set by then.
        relative = mView.findViewById(R.id.relative);
    }
    @Override
    protected void initData() {

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts OrderInUseActivity with no extras.
        relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), OrderInUseActivity.class));
            }
        });
    }
}
