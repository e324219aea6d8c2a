package com.dormenex.userside.ui.activity;

/**
 * Order details of an order in use.
 */
public class OrderInUseActivity extends OrderReadyActivity {

    @Override
    protected void initData() {
        status.setText("使用中");
    }
}
