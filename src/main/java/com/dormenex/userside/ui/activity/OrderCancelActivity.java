/*
 * Shows an order detail screen whose visible panel depends on the order status passed in the
 * "type" intent extra: one panel for a cancelled order and another for an order awaiting payment.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.userside.R;
import com.dormenex.userside.base.BaseActivity;

public class OrderCancelActivity extends BaseActivity {
    private ImageView back;
    private TextView title;
    private LinearLayout linearCancel,linearObligation;

    @Override
    protected int getLayout() {
        return R.layout.activity_order_cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The listener is attached after super.onCreate because back is only assigned in initView.
        super.onCreate(savedInstanceState);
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

        linearCancel = findViewById(R.id.linear_cancel);
        linearObligation = findViewById(R.id.linear_obligation);
    }

    @Override
    protected void initData() {
        String type = getIntent().getStringExtra("type");
        // The "type" extra must be present, because equals is called on it; any other value leaves
        // both panels at their layout visibility.
        if (type.equals("取消订单")){
            linearCancel.setVisibility(View.VISIBLE);
        }else if (type.equals("待支付")){
            linearObligation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

}
