/*
 * Shows the cancelled-orders tab as one fixed row; tapping the row opens OrderCancelActivity with
 * a "type" extra.
 */
package com.dormenex.userside.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dormenex.userside.R;
import com.dormenex.userside.base.BaseFragment;
import com.dormenex.userside.ui.activity.OrderCancelActivity;

/**
 * 已取消
 */
public class OrderOneFragment extends BaseFragment {
    private RelativeLayout relative;

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_one;
    }

    @Override
    protected void initView() {

        // Only binds the row. The listener is attached later in onActivityCreated, which needs
        // this field to be set.
        relative = mView.findViewById(R.id.relative);
    }
    @Override
    protected void initData() {

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "type" extra carries the cancel-order label for OrderCancelActivity to read.
                startActivity(new Intent(getActivity(), OrderCancelActivity.class).putExtra("type","取消订单"));
            }
        });

    }
}
