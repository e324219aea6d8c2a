/*
 * Shows the platform's contact details. initView binds four text fields and sets the title,
 * initData asks the presenter for api/home/lianxiwe with no parameters, and request copies each
 * returned name/value pair into the matching field. onCreate wires the back button, which relies
 * on initView having run inside super.onCreate, since that is the only place back is assigned.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.userside.R;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.RelationBean;

import java.util.HashMap;
import java.util.List;

public class RelationPlatformActivity extends BaseActivity implements LoginContract.IView {
    private TextView textWx, textQq, textPhone, textMailbox;
    private PresenterImpl presenter;
    private ImageView back;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initPresenter() {
        // Attaching the view routes the reply to request.
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        textWx = findViewById(R.id.text_wx);
        textQq = findViewById(R.id.text_qq);
        textPhone = findViewById(R.id.text_phone);
        textMailbox = findViewById(R.id.text_mailbox);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        title.setText("联系我们");

    }

    @Override
    protected void initData() {
        HashMap<String, Object> map = new HashMap<>();
        // The endpoint takes no parameters, so an empty map is sent.
        presenter.sendMessage(getActivity(), "api/home/lianxiwe", map, RelationBean.class);
    }

    /**
     * 获取Activity对象
     *
     * @return Activity
     */
    @Override
    protected Activity getActivity() {
        return this;
    }

    /**
     * 返回布局资源Id
     *
     * @return 布局资源Id
     */
    @Override
    protected int getLayout() {
        return R.layout.activity_relation_platform;
    }

    @Override
    public void request(Object data) {
        if (data instanceof RelationBean) {
            List<RelationBean.DataBean> dataBeanList = ((RelationBean) data).getData();
            // Each entry is matched by name; names other than the four known ones are skipped, and
            // if a name repeats, the last value wins.
            for (int i = 0; i < dataBeanList.size(); i++) {
                if (dataBeanList.get(i).getName().equals("qq_num")) {
                    textQq.setText(dataBeanList.get(i).getValue());
                }
                if (dataBeanList.get(i).getName().equals("weixin_num")) {
                    textWx.setText(dataBeanList.get(i).getValue());
                }
                if (dataBeanList.get(i).getName().equals("mobile_num")) {
                    textPhone.setText(dataBeanList.get(i).getValue());
                }
                if (dataBeanList.get(i).getName().equals("email_num")) {
                    textMailbox.setText(dataBeanList.get(i).getValue());
                }
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in initPresenter.
        presenter.destory();
    }

    @Override
    public void fail(String error) {


    }
}
