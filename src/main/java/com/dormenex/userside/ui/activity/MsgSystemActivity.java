/*
 * Loads the system-message list into a vertical list. Tapping an unread entry sends its id to
 * api/home/xtmsgread. The answer, a PasswordBean, calls initData again, so the list reloads with
 * the new read state. Both requests share one presenter, and request tells them apart by bean
 * type.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.adapter.MsgSystemAdapter;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.MsgSystemBean;
import com.dormenex.userside.bean.PasswordBean;
import com.dormenex.userside.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * System messages; tapping an unread one marks it read at the server, and the list reloads.
 */
public class MsgSystemActivity extends BaseActivity implements LoginContract.IView {
    private TextView title;
    private RecyclerView recycler;
    private MsgSystemAdapter msgSystemAdapter;
    /**
     * Replaced by each list answer and is the same list given to the adapter, so a tap position
     * indexes into this list.
     */
    private List<MsgSystemBean.DataBeanX.DataBean> messages = new ArrayList<>();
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
        return R.layout.activity_msg_system;
    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        title.setText("系统消息");
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        msgSystemAdapter = new MsgSystemAdapter(getActivity());
        recycler.setAdapter(msgSystemAdapter);
        msgSystemAdapter.setOnItem(new MsgSystemAdapter.OnItem() {
            @Override
            public void item(int position) {
                MsgSystemBean.DataBeanX.DataBean message = messages.get(position);
                // Only entries with is_read 0 send a request; tapping an entry already read does
                // nothing.
                if (message.getIs_read() == 0) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", message.getId());
                    presenter.sendMessage(getActivity(), "api/home/xtmsgread", map, PasswordBean.class);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Runs at start and again after each read mark, so the whole list is fetched again instead
        // of one row being updated.
        presenter.sendMessage(getActivity(), "api/home/xtmsglist", new HashMap<String, Object>(), MsgSystemBean.class);
    }

    @Override
    public void request(Object data) {
        if (data instanceof MsgSystemBean) {
            messages = ((MsgSystemBean) data).getData().getData();
            msgSystemAdapter.setData1(messages);
        } else if (data instanceof PasswordBean) {
            // Any PasswordBean answer is treated as a finished read mark and triggers a reload.
            initData();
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
