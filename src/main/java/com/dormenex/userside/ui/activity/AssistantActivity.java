package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.dormenex.userside.R;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.rong.MsgDoctorActivity;

import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.utils.RouteUtils;

/**
 * Customer-service chat ("227"): the conversation screen that HomeFragment and MessageFragment register
 * and route to; the conversation fragment reads the target id from this screen's intent.
 */
public class AssistantActivity extends BaseActivity {
    private TextView title;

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
        return R.layout.activity_assistant;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        title.setText("智能客服");
    }

    @Override
    protected void initData() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, new ConversationFragment());
        transaction.commit();
        // The route to this screen is used; later consultant chats open MsgDoctorActivity again.
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, MsgDoctorActivity.class);
    }

    @Override
    protected Activity getActivity() {
        return this;
    }
}
