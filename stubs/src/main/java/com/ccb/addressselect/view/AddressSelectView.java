// Stand-in for the address picker library: a plain picker over a small list of regions with a confirm button;
// confirming gives the chosen region's text ("" while nothing is chosen).
package com.ccb.addressselect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

public class AddressSelectView extends LinearLayout {
    private static final String NONE = "请选择";
    private static final String[] REGIONS = {
            NONE, "北京市 东城区", "北京市 海淀区", "上海市 黄浦区", "上海市 浦东新区", "广东省 广州市", "广东省 深圳市",
            "浙江省 杭州市", "浙江省 宁波市", "四川省 成都市", "湖北省 武汉市"};

    public interface OnSelectConfirmListEner {
        void onConfirm(String result);
    }

    private final Spinner spinner;
    private OnSelectConfirmListEner listener;

    public AddressSelectView(Context context) {
        this(context, null);
    }

    public AddressSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        spinner = new Spinner(context);
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, REGIONS));
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            if (listener == null) return;
            String chosen = (String) spinner.getSelectedItem();
            listener.onConfirm(NONE.equals(chosen) ? "" : chosen);
        });
        addView(spinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(confirm, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSelectConfirmListEner(OnSelectConfirmListEner listener) {
        this.listener = listener;
    }
}
