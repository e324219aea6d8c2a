/*
 * Shows the pending-use orders tab as one fixed row. The row's working click listener is set in
 * onActivityCreated and opens OrderReadyActivity with a "type" extra.
 */
package com.dormenex.userside.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dormenex.userside.R;
import com.dormenex.userside.base.BaseFragment;
import com.dormenex.userside.ui.activity.OrderReadyActivity;

/**
 * 待使用
 */
public class OrderThreeFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout relative;

    @Override
    protected int getLayout() {
        return R.layout.fragmet_order_three;
    }

    @Override
    protected void initView() {

        relative = mView.findViewById(R.id.relative);
        // Temporary: the listener set in onActivityCreated takes its place, so the empty onClick
        // below never handles this row.
        relative.setOnClickListener(this);

    }
    @Override
    protected void initData() {

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //替换 initView 中设置的点击监听
        relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the pending-use label as the "type" extra for OrderReadyActivity.
                startActivity(new Intent(getActivity(), OrderReadyActivity.class).putExtra("type","待使用"));
            }
        });
    }


    /**
     * Empty, because the row's only active listener is the anonymous one.
     */
    @Override
    public void onClick(View v) {
    }

}
