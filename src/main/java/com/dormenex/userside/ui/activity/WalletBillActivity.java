/*
 * Shows two bill lists as swipeable pages under a two-tab header that stays in step with them.
 * Tapping a header restyles both tabs and moves the pager. Swiping fires onPageSelected, which
 * applies the same styling. Either path leaves the selected tab bold and dark with its indicator
 * view shown, and the other grey and normal with its indicator gone.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dormenex.userside.R;
import com.dormenex.userside.adapter.BillAdapter;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.ui.fragment.BillOneFragment;
import com.dormenex.userside.ui.fragment.BillTwoFragment;

import java.util.ArrayList;
import java.util.List;

public class WalletBillActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView title;
    private RelativeLayout relative1;
    private TextView tv1;
    private View view1;
    private RelativeLayout relative2;
    private TextView tv2;
    private View view2;
    private ViewPager viewPager;
    private BillAdapter billAdapter;
    /**
     * Page order: index 0 is BillOneFragment under relative_1 and index 1 is BillTwoFragment under
     * relative_2; the tab handlers rely on this order.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // viewPager is used right after super.onCreate, so the base onCreate must already have run
        // initView, or this reference is null.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 is styled as the second tab, which matches the two
                // pages added in initData.
                if (position == 0) {
                    tv1.setTextColor(getResources().getColor(R.color.black_333));
                    view1.setVisibility(View.VISIBLE);
                    tv1.setTypeface(null, Typeface.BOLD);
                    tv2.setTextColor(getResources().getColor(R.color.black_999));
                    view2.setVisibility(View.GONE);
                    tv2.setTypeface(null, Typeface.NORMAL);
                } else {
                    tv2.setTextColor(getResources().getColor(R.color.black_333));
                    view2.setVisibility(View.VISIBLE);
                    tv2.setTypeface(null, Typeface.BOLD);
                    tv1.setTextColor(getResources().getColor(R.color.black_999));
                    view1.setVisibility(View.GONE);
                    tv1.setTypeface(null, Typeface.NORMAL);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        relative1 = findViewById(R.id.relative_1);
        tv1 = findViewById(R.id.tv_1);
        view1 = findViewById(R.id.view_1);
        relative2 = findViewById(R.id.relative_2);
        tv2 = findViewById(R.id.tv_2);
        view2 = findViewById(R.id.view_2);
        viewPager = findViewById(R.id.viewPager);
        back.setOnClickListener(this);
        title.setText("账单");
        relative1.setOnClickListener(this);
        relative2.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        fragments.add(new BillOneFragment());
        fragments.add(new BillTwoFragment());
        // Both fragments are in the list before the adapter is built and attached to the pager.
        billAdapter = new BillAdapter(getSupportFragmentManager(),0,fragments);
        viewPager.setAdapter(billAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.relative_1:
                // Styling is set here as well as in onPageSelected, because setCurrentItem fires
                // onPageSelected only when the page changes, so tapping the tab already shown
                // still styles it.
                tv1.setTextColor(getResources().getColor(R.color.black_333));
                view1.setVisibility(View.VISIBLE);
                tv1.setTypeface(null, Typeface.BOLD);
                tv2.setTextColor(getResources().getColor(R.color.black_999));
                view2.setVisibility(View.GONE);
                tv2.setTypeface(null, Typeface.NORMAL);
                viewPager.setCurrentItem(0);
                break;
            case R.id.relative_2:
                tv2.setTextColor(getResources().getColor(R.color.black_333));
                view2.setVisibility(View.VISIBLE);
                tv2.setTypeface(null, Typeface.BOLD);
                tv1.setTextColor(getResources().getColor(R.color.black_999));
                view1.setVisibility(View.GONE);
                tv1.setTypeface(null, Typeface.NORMAL);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected Activity getActivity() {
        return WalletBillActivity.this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_wallet_bill;
    }
}
