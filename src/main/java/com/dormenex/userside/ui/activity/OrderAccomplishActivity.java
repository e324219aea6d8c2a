package com.dormenex.userside.ui.activity;

/**
 * Order details of an ended order.
 */
public class OrderAccomplishActivity extends OrderReadyActivity {

    @Override
    protected void initData() {
        status.setText("已结束");
    }
}
