/*
 * Screen that asks the server for one document and shows its title and body. initData relies on
 * the presenter created in initPresenter and on the views found in initView, so both must have run
 * before it. Replies come back through the LoginContract.IView methods: request fills the views,
 * and fail shows a toast. The presenter attached in initPresenter is handed back through destory
 * in onDestroy.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormenex.userside.R;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.AgreementBean;
import com.dormenex.userside.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the document named by the "text" extra (隐私政策, 用户协议, 关于我们, 知情同意书), read from the server.
 */
public class AgreementActivity extends BaseActivity implements LoginContract.IView {
    private TextView title, content;
    private PresenterImpl presenter;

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
        return R.layout.activity_agreement;
    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
    }

    @Override
    protected void initData() {
        // The extra serves twice: as the temporary title, and as the "name" parameter the server
        // uses to look up the document. The server's own title replaces it when the reply arrives.
        String text = getIntent().getStringExtra("text");
        title.setText(text);
        Map<String, Object> map = new HashMap<>();
        map.put("name", text);
        presenter.sendMessage(getActivity(), "api/user/agreement", map, AgreementBean.class);
    }

    @Override
    public void request(Object data) {
        // Replies of any other type are ignored, so the placeholder title stays.
        if (data instanceof AgreementBean) {
            AgreementBean.DataBean bean = ((AgreementBean) data).getData();
            title.setText(bean.getTitle());
            content.setText(bean.getContent());
        }
    }

    @Override
    public void fail(String error) {
        // On failure the screen keeps the placeholder title and an empty body.
        ToastUtil.showShort(getActivity(), error);
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in initPresenter, so the presenter is not left tied to a destroyed
        // screen.
        presenter.destory();
    }
}
