/*
 * Shows the counselor list returned for a keyword and lets the user open a counselor's details or
 * play a voice introduction. initData reads the "search" extra, asks PresenterImpl for
 * "api/home/counList" with it, and sets up the RecyclerView with a SearchAdapter. The presenter
 * answers through request(), which appends the entries to dataBeans and hands them to the adapter.
 * Adapter callbacks look up dataBeans by position. An item tap checks with the server before
 * opening DoctorDetailsActivity, and a voice tap requests permissions before streaming the entry's
 * sound through the shared SPlayer. onDestroy detaches the presenter and stops any playback.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alex.voice.SPlayer;
import com.alex.voice.listener.PlayerListener;
import com.alex.voice.player.SMediaPlayer;
import com.dormenex.userside.R;
import com.dormenex.userside.adapter.SearchAdapter;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.SearchBean;
import com.dormenex.userside.util.PermissionInterceptor;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.ToastUtil;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {


    private EditText searchResultEd;
    private ImageView searchResultImg,back;

    private PresenterImpl presenter;
    private RecyclerView recycler;
    private SearchAdapter searchAdapter;
    /**
     * Shared by the adapter callbacks and request(). Positions reported by the adapter index into
     * this list, so its order must match the rows shown.
     */
    private List<SearchBean.DataBeanX.DataBean> dataBeans = new ArrayList<>();
    /**
     * URL of the sound picked by the most recent voice tap. It is set before permissions() so the
     * asynchronous grant callback plays the latest choice.
     */
    private String fileName = "";
    private RelativeLayout itemRelative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // searchAdapter is created in initData, so it must exist by the time super.onCreate
        // returns for these listeners to attach.
        searchAdapter.setOnItem(new SearchAdapter.OnItem() {
            @Override
            public void item(int position) {
                // The stored login token goes in a header and the entry's id goes in as "ouid";
                // the reply decides whether the details page opens.
                String token = LoginUtils.getInfo(getActivity()).getToken();
                OkHttpUtils
                        .post()
                        .url("https://server.example/api/home/getgzinfo")
                        .addHeader("token", token)
                        .addParams("ouid", dataBeans.get(position).getId() + "")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("log---", e.toString());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Only code 1 opens the details page, passing the id, the type
                                    // "search" and the nickname. Any other code shows a toast
                                    // saying the counselor has blocked the user.
                                    if (jsonObject.getInt("code") == 1) {
                                        startActivity(new Intent(getActivity(), DoctorDetailsActivity.class).putExtra("doctor_id", dataBeans.get(position).getId()).putExtra("type", "search").putExtra("name", dataBeans.get(position).getNickname()));

                                    } else {
                                        ToastUtil.showShort(getActivity(), "咨询师已经把你拉黑");
                                    }

                                } catch (JSONException e) {
                                    // A response without valid JSON or without an integer "code"
                                    // is reported to the user and opens nothing.
                                    ToastUtil.showShort(getActivity(), "数据解析失败");
                                }
                                // The raw response is logged in every case, including after a
                                // parse failure.
                                Log.e("log---", response);
                            }
                        });
            }
        });

        searchAdapter.setOnItemVideo(new SearchAdapter.OnItemVideo() {
            @Override
            public void itemVideo(int position) {
                // An empty or null sound URL is not rejected here; that check runs only after the
                // permissions are granted.
                fileName = dataBeans.get(position).getSounds();
                permissions(position);
            }
        });
    }

    private void permissions(int position) {
        PermissionInterceptor permissionInterceptor = new PermissionInterceptor();
        // Explanatory text the interceptor shows for why the permissions are needed.
        permissionInterceptor.setMessage2("，用于读取、存储或播放咨询师的介绍语音");
        // Microphone and all-files storage access are requested together, and playback can start
        // only if both are granted.
        XXPermissions.with(getActivity())
                .permission(Permission.RECORD_AUDIO)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .interceptor(permissionInterceptor)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // On a partial grant, all is false and nothing plays or is shown.
                        if (all) {
                            if (TextUtils.isEmpty(fileName)) {
                                ToastUtil.showLong(getActivity(), "咨询师没有提交语音介绍");
                                return;
                            }
                            // Streams the sound from the URL. The row is marked as playing only
                            // when loading succeeds, and the mark is cleared on completion; on
                            // error only a toast appears and the mark is left alone.
                            SPlayer.instance().playByUrl(getActivity(), fileName, new PlayerListener() {
                                @Override
                                public void LoadSuccess(SMediaPlayer mediaPlayer) {
                                    mediaPlayer.start();
                                    searchAdapter.startVoice(position);
                                }

                                @Override
                                public void Loading(SMediaPlayer mediaPlayer, int percent) {
                                    Log.e("MainActivity", percent + "%");
                                }

                                @Override
                                public void onCompletion(SMediaPlayer mediaPlayer) {
                                    Log.e("MainActivity", "播放完成");
                                    ToastUtil.showLong(getActivity(),"播放完成");
                                    searchAdapter.stopVoice();
                                }

                                @Override
                                public void onError(Exception e) {
                                    ToastUtil.showLong(getActivity(),"文件无法播放");
                                    Log.e("MainActivity", "e-------" + e.toString());
                                }
                            });
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never means the user chose not to be asked again, so the system
                        // permission page opens for manual granting. A plain denial is only
                        // logged.
                        if (never) {
                            Log.e("SPlayer", "onDenied：被永久拒绝授权，请手动授予权限 ");
                            XXPermissions.startPermissionActivity(getActivity(), permissions);
                        } else {
                            Log.e("SPlayer", "onDenied: 权限获取失败");
                        }
                    }
                });
    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        // Attaching this activity lets the presenter deliver its results to request() and fail().
        presenter.attachView(this);
    }


    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initView() {
        back = findViewById(R.id.back);
        searchResultImg = findViewById(R.id.search_result_img);
        searchResultEd = findViewById(R.id.search_result_ed);
        back.setOnClickListener(this);
        recycler = findViewById(R.id.recycler);
    }

    @Override
    protected void initData() {

        // The keyword passed from SearchActivity is shown in the box and sent as the "search"
        // parameter.
        String search = getIntent().getStringExtra("search");
        searchResultEd.setText(search);
        Map<String, Object> map = new HashMap<>();
        map.put("search", search);
        presenter.sendMessage(getActivity(), "api/home/counList", map, SearchBean.class);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recycler.setLayoutManager(linearLayoutManager);
        // The reply to the request above reaches request(), which uses searchAdapter, so the
        // adapter is created in this same call.
        searchAdapter = new SearchAdapter(getActivity());
        recycler.setAdapter(searchAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void request(Object data) {
        if (data instanceof SearchBean) {
            SearchBean bean = (SearchBean) data;
            // Entries are appended rather than replaced, so each response adds to what is already
            // listed. An empty list adds nothing.
            List<SearchBean.DataBeanX.DataBean> list = bean.getData().getData();
            dataBeans.addAll(list);
            searchAdapter.setData(dataBeans);
        }
    }

    @Override
    public void fail(String desc) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter. The shared player is stopped only if it is still playing, so
        // audio does not go on after the screen closes.
        presenter.destory();
        if (SPlayer.instance().isPlaying()) {
            SPlayer.instance().stop();
        }
    }
}
