/*
 * Fetches the user's questions from api/home/myasks and lists them. A tap passes the id of the
 * tapped question to ProblemAnswerActivity under the key "ask_id". The field asks is replaced with
 * each answer and is the same list the adapter shows, so adapter index i is asks.get(i).
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.adapter.AskAdapter;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.MyAskBean;
import com.dormenex.userside.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * My questions; tapping one opens its answers.
 */
public class ProblemActivity extends BaseActivity implements LoginContract.IView {
    private TextView title;
    private RecyclerView recycler;
    private AskAdapter askAdapter;
    private List<MyAskBean.DataBeanX.DataBean> asks = new ArrayList<>();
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
        return R.layout.activity_problem;
    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        title.setText("我的提问");
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        askAdapter = new AskAdapter(getActivity());
        recycler.setAdapter(askAdapter);
        askAdapter.setOnItem(new AskAdapter.OnItem() {
            @Override
            public void item(int i) {
                // The index from the adapter is used directly on asks, which works only because
                // both hold the same list.
                startActivity(new Intent(getActivity(), ProblemAnswerActivity.class).putExtra("ask_id", asks.get(i).getId()));
            }
        });
    }

    @Override
    protected void initData() {
        presenter.sendMessage(getActivity(), "api/home/myasks", new HashMap<String, Object>(), MyAskBean.class);
    }

    @Override
    public void request(Object data) {
        if (data instanceof MyAskBean) {
            // The questions sit under data.data in the answer; answers of any other type are
            // ignored.
            asks = ((MyAskBean) data).getData().getData();
            askAdapter.setData(asks);
        }
    }

    @Override
    public void fail(String error) {
        ToastUtil.showShort(getActivity(), error);
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }
}
