/*
 * Shows the ended-orders tab as one fixed row; tapping the row opens OrderAccomplishActivity.
 */
package com.dormenex.userside.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dormenex.userside.R;
import com.dormenex.userside.base.BaseFragment;
import com.dormenex.userside.ui.activity.OrderAccomplishActivity;

/**
 * 已结束
 */
public class OrderFiveFragment extends BaseFragment {
    private RelativeLayout relative;

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_five;
    }

    @Override
    protected void initView() {

        // Only binds the row. The click listener is attached in onActivityCreated, which needs
        // this field to be set by then.
        relative = mView.findViewById(R.id.relative);
    }
    @Override
    protected void initData() {

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The target activity receives no extras, unlike the cancelled and pending tabs.
        relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), OrderAccomplishActivity.class));
            }
        });
    }
}
