/*
 * Decides on launch whether to show the intro page or go straight on, and records that the intro
 * has been seen. The intro's button sets a stored "first" flag. Later launches then go to the main
 * screen when logged in, or to the login screen otherwise. On a first launch the intro pager is
 * shown and its button leads to login.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dormenex.userside.R;
import com.dormenex.userside.adapter.WelcomeAdapter;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

    private ViewPager viewpage;
    private List<View> views = new ArrayList<>();
    private ImageView check1;
    private ImageView check2;
    private TextView come;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the intro has been seen once, a start goes to the main screen when logged in, else to the login screen.
        if ((Boolean) ShareUtils.get(this, "first", false)) {
            startActivity(new Intent(this, LoginUtils.isLogin(this) ? MainActivity.class : LoginActivity.class));
            finish();
            return;
        }
        // Listeners are wired only on the intro path, since the early return above skips them once
        // the activity is already finishing.
        viewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swaps the two indicator images so the one for the current page shows the
                // selected drawable.
                if (position == 0) {
                    check1.setImageDrawable(getResources().getDrawable(R.mipmap.welcome_true));
                    check2.setImageDrawable(getResources().getDrawable(R.mipmap.welcome_false));
                } else {
                    check1.setImageDrawable(getResources().getDrawable(R.mipmap.welcome_false));
                    check2.setImageDrawable(getResources().getDrawable(R.mipmap.welcome_true));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // come lives in the inflated intro page, not the activity layout, so it is set only once
        // initData has run; this line needs the base onCreate to have called it.
        come.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving the flag before leaving is what makes the check at the top of onCreate
                // skip the intro from then on.
                ShareUtils.put(WelcomeActivity.this, "first", true);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        viewpage = findViewById(R.id.viewpage);
        check1 = findViewById(R.id.check_1);
        check2 = findViewById(R.id.check_2);
    }

    @Override
    protected void initData() {
        views.add(getView(R.layout.welcome_one));
        WelcomeAdapter welcomeAdapter = new WelcomeAdapter(views);
        viewpage.setAdapter(welcomeAdapter);
        // The button is looked up in the page view itself, since that view is not yet attached to
        // the activity's window.
        come = views.get(0).findViewById(R.id.come);
    }

    private View getView(int layout) {
        // No parent is given, so the root layout parameters from the XML are not applied at
        // inflation.
        return LayoutInflater.from(this).inflate(layout, null);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected Activity getActivity() {
        return WelcomeActivity.this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_welcome;
    }
}
