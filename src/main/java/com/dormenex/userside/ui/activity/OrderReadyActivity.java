/*
 * Shows an order-details page whose status text is set in initData. Subclasses override only that
 * method, putting a fixed status in place of the "type" extra.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormenex.userside.R;
import com.dormenex.userside.base.BaseActivity;

/**
 * Order details of an order ready for use; the status comes from the "type" extra.
 */
public class OrderReadyActivity extends BaseActivity {
    private View back;
    private TextView title;
    /**
     * Protected so the subclasses' initData can write it; initView must have found it before any
     * initData runs.
     */
    protected TextView status;

    @Override
    protected int getLayout() {
        return R.layout.activity_order_ready;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // back must already be set by initView when super.onCreate returns, or this call fails on
        // null.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        title.setText("订单详情");
        status = findViewById(R.id.status);
    }

    @Override
    protected void initData() {
        status.setText(getIntent().getStringExtra("type"));
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

}
