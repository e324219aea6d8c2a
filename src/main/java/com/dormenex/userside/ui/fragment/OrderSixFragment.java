/*
 * Shows the refund tab as one fixed row. The fragment itself is the row's click listener, and a
 * tap on it opens OrderRefundActivity.
 */
package com.dormenex.userside.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dormenex.userside.R;
import com.dormenex.userside.base.BaseFragment;
import com.dormenex.userside.ui.activity.OrderRefundActivity;

/**
 * 退款
 */
public class OrderSixFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout relative;

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_six;
    }

    @Override
    protected void initView() {

        relative = mView.findViewById(R.id.relative);
        // The listener is attached here in initView, unlike the other order tabs, which attach
        // theirs in onActivityCreated.
        relative.setOnClickListener(this);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        // Only the relative row starts OrderRefundActivity; clicks from any other view are
        // ignored. No extras are passed.
        if(v.getId() == R.id.relative){
            startActivity(new Intent(getActivity(), OrderRefundActivity.class));
            return;
        }
    }

    @Override
    protected void initData() {

    }
}
