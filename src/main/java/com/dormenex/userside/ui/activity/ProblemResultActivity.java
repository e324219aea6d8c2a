/*
 * Shows one finished consultation record, read only, with no server call. BaseActivity's hooks
 * fill the screen. getLayout names the layout, initView finds the views and sets the title, and
 * initData copies the record's fields into those views. initData reads the fields that initView
 * sets, so initView must run first.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dormenex.userside.R;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.bean.ConsultRecordBean;
import com.dormenex.userside.utils.DateTimeUtil;
import com.dormenex.userside.utils.GlideUtils;
import com.dormenex.userside.view.CircleImageView;

/**
 * A rated co-host record: the consultant, the call's time and the rating given, from the "data" extra
 * that ConsultRecordActivity passes.
 */
public class ProblemResultActivity extends BaseActivity {
    private TextView title, itemName, desc, viewTime, content;
    private CircleImageView itemHand;
    private RatingBar rating;

    /**
     * super.onCreate must already have inflated the layout; otherwise findViewById returns null
     * and setOnClickListener throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_problem_result;
    }

    /**
     * Left empty because the record arrives whole in the Intent, so there is nothing to load.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        title.setText("评价详情");
        itemHand = findViewById(R.id.item_hand);
        itemName = findViewById(R.id.item_name);
        desc = findViewById(R.id.desc);
        viewTime = findViewById(R.id.view_time);
        rating = findViewById(R.id.rating);
        content = findViewById(R.id.content);
    }

    @Override
    protected void initData() {
        // The cast and every getter below assume the extra is present; without it data is null and
        // the screen fails at the first getter.
        ConsultRecordBean.DataBeanX.DataBean data = (ConsultRecordBean.DataBeanX.DataBean) getIntent().getSerializableExtra("data");
        GlideUtils.loadDefAvatar(itemHand, data.getAvatar());
        itemName.setText(data.getNickname() + "心理咨询");
        desc.setText(data.getIntro());
        // Appending "000" to the second count turns it into milliseconds before parsing, e.g.
        // "1600000000" becomes 1600000000000. Type 0 formats as "yyyy-MM-dd HH:mm", and the start
        // and end are joined by " - ".
        viewTime.setText(DateTimeUtil.getInstance().formatDateTime(Long.parseLong(data.getStar_time() + "000"), 0)
                + " - " + DateTimeUtil.getInstance().formatDateTime(Long.parseLong(data.getEnd_time() + "000"), 0));
        rating.setRating(data.getStar());
        content.setText(data.getContents());
    }

    @Override
    protected Activity getActivity() {
        return this;
    }
}
