/*
 * Fetches the live-room list once through the presenter and shows it in a two-column grid. A tap
 * first requires the record-audio permission, then asks the server directly, outside the
 * presenter, whether this user may enter the tapped room. Only a code of 1 opens
 * NewLiveRoomActivity with the room bean as the extra. The field lives holds the same list that
 * was handed to the adapter, which keeps tap positions and list indices in step.
 */
package com.dormenex.userside.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.adapter.LivesAdapter;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.LivesListBean;
import com.dormenex.userside.bean.RoomDataBean;
import com.dormenex.userside.live.NewLiveRoomActivity;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.NewPermissionUtils;
import com.dormenex.userside.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * All live rooms; a row opens its room after the blacklist check, as the home pager does.
 */
public class LiveListActivity extends BaseActivity implements LoginContract.IView {
    private TextView title;
    private RecyclerView recycler;
    private LivesAdapter livesAdapter;
    /**
     * Replaced by each list answer. Adapter position i maps to lives.get(i) only because this
     * field and the adapter hold the same list.
     */
    private List<RoomDataBean> lives = new ArrayList<>();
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
        return R.layout.activity_live_list;
    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        title.setText("全部直播");
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        livesAdapter = new LivesAdapter(getActivity());
        recycler.setAdapter(livesAdapter);
        livesAdapter.setOnItemLive(new LivesAdapter.OnItemLive() {
            @Override
            public void itemLive(int position) {
                openRoom(lives.get(position));
            }
        });
    }

    @Override
    protected void initData() {
        presenter.sendMessage(getActivity(), "api/home/liveslist", new HashMap<String, Object>(), LivesListBean.class);
    }

    private void openRoom(RoomDataBean dataBean) {
        // Without the permission the method returns after the toast, and no request is sent.
        if (!NewPermissionUtils.checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            ToastUtil.showShort(getActivity(), "请打开录音权限");
            return;
        }
        // The saved login token goes in the header. The room's uid is sent as text, so uid 42 is
        // sent as "42".
        String token = LoginUtils.getInfo(getActivity()).getToken();
        OkHttpUtils.post()
                .url("https://consult.example/api/home/getgzinfo")
                .addHeader("token", token)
                .addParams("ouid", dataBean.getUid() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure is only written to the log: no toast appears and no
                        // screen opens.
                        Log.e("log---", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Any code other than 1 is taken to mean the consultant has blocked
                            // this user. A body that is not JSON, or that has no integer code,
                            // ends up in the catch block.
                            if (new JSONObject(response).getInt("code") == 1) {
                                startActivity(new Intent(getActivity(), NewLiveRoomActivity.class).putExtra("dataBean", dataBean));
                            } else {
                                ToastUtil.showShort(getActivity(), "咨询师已经把你拉黑");
                            }
                        } catch (JSONException e) {
                            ToastUtil.showShort(getActivity(), "数据解析失败");
                        }
                    }
                });
    }

    @Override
    public void request(Object data) {
        if (data instanceof LivesListBean) {
            // The list sits two levels down in the answer. The field is replaced before the
            // adapter gets the list, so tap positions point into this same list.
            lives = ((LivesListBean) data).getData().getData();
            livesAdapter.setLives(lives);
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
