package com.dormenex.userside.ui.activity;

/**
 * Order details of a refunded order.
 */
public class OrderRefundActivity extends OrderReadyActivity {

    @Override
    protected void initData() {
        status.setText("退款");
    }
}
