/*
 * Lists the consultants of one category and lets the user open one or play their voice
 * introduction. initData shows the "type" extra as the title and posts the "typeId" extra as
 * category_id to api/home/counList. request then appends the SearchBean rows to dataBeans, which
 * the adapter displays. Tapping a row first runs an access check through a direct OkHttp call
 * carrying the login token, and DoctorDetailsActivity opens only when the reply's code is 1. The
 * voice button stores the row's sound URL in fileName and requests permissions; playback on the
 * shared SPlayer starts only if all are granted, and onDestroy stops it.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class ConsultTypeActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {
    private ImageView back;
    private TextView title;
    private RelativeLayout itemRelative;
    private RecyclerView recycler;
    private SearchAdapter searchAdapter;
    private PresenterImpl presenter;
    /**
     * Rows shown by the adapter. Both click callbacks read dataBeans.get(position), and the
     * adapter is handed this same list.
     */
    private List<SearchBean.DataBeanX.DataBean> dataBeans = new ArrayList<>();

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_consult_type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // searchAdapter is created in initView, so it must exist before this line runs.
        searchAdapter.setOnItem(new SearchAdapter.OnItem() {
            @Override
            public void item(int position) {
                //去咨询页面
                String token=LoginUtils.getInfo(getActivity()).getToken();
                // Sent directly through OkHttpUtils, so its reply arrives in the callback below
                // instead of in request.
                OkHttpUtils.post()
                        .url("https://consult.example/api/home/getgzinfo")
                        .addHeader("token",token)
                        .addParams("ouid",dataBeans.get(position).getId()+"")
                        .build()
                        .execute(new StringCallback() {
                            // A failed request leaves the user on this screen and says why.
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.showShort(getActivity(), "网络错误：" + e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("log-----",response);
                                // Only code 1 opens the details. A refusal (the consultant has
                                // blocked this user) shows its message instead.
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // getInt and getString throw JSONException when the field is
                                    // missing or of the wrong type. That ends in the catch below,
                                    // and nothing opens.
                                    if (jsonObject.getInt("code") != 1) {
                                        ToastUtil.showShort(getActivity(), jsonObject.getString("msg"));
                                        return;
                                    }
                                } catch (JSONException e) {
                                    // A reply that is not valid JSON is only logged; the user
                                    // stays on this screen and sees no message.
                                    Log.e("log-----", e.toString());
                                    return;
                                }
                                // The row's id travels as the doctor_id extra and is read from
                                // dataBeans when the reply arrives.
                                startActivity(new Intent(getActivity(), DoctorDetailsActivity.class)
                                        .putExtra("doctor_id", dataBeans.get(position).getId()));

                            }
                        });

            }
        });

        //播放音频
        searchAdapter.setOnItemVideo(new SearchAdapter.OnItemVideo() {
            @Override
            public void itemVideo(int position) {
                // Stored in a field because the permission callback runs later and reads it. An
                // empty or null URL is caught there, after the permissions are granted.
                fileName=dataBeans.get(position).getSounds();
                permissions();
            }
        });
    }

    /**
     * Requests audio recording and all-files storage access through XXPermissions, with
     * PermissionInterceptor attached. It plays fileName only when every permission is granted. A
     * permanent denial opens the app's permission settings, and a plain denial is only logged.
     */
    private void permissions() {
        PermissionInterceptor interceptor=new PermissionInterceptor();
        // Extra explanation text handed to the interceptor for this request.
        interceptor.setMessage2("，用于读取、存储或播放咨询师的介绍语音");
        //获取动态权限
        XXPermissions.with(getActivity())
                .permission("android.permission.RECORD_AUDIO")
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .interceptor(interceptor)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // all is false when only some permissions were granted; nothing plays then
                        // and the user sees no message.
                        if (all) {
                            if(TextUtils.isEmpty(fileName)){
                                ToastUtil.showLong(getActivity(),"咨询师没有提交语音介绍");
                                return;
                            }
                            // The player comes from SPlayer.instance(), the same call onDestroy
                            // uses to check and stop playback.
                            SPlayer.instance().playByUrl(getActivity(),fileName, new PlayerListener() {
                                @Override
                                public void LoadSuccess(SMediaPlayer mp) {
                                    // Playback starts only after loading has succeeded; progress
                                    // and errors go to the other callbacks.
                                    mp.start();
                                }

                                @Override
                                public void Loading(SMediaPlayer mp, int percents) {
                                    Log.e("MainActivity",percents+"%");
                                }

                                @Override
                                public void onCompletion(SMediaPlayer mp) {
                                    Log.e("MainActivity","播放完成");
                                    ToastUtil.showLong(getActivity(),"播放完成");
                                }

                                @Override
                                public void onError(Exception e) {
                                    ToastUtil.showLong(getActivity(),"文件无法播放");
                                    Log.e("MainActivity","e-------"+e.toString());
                                }
                            });

                           
                        } 
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never is true when the user has refused for good. In that case the app's
                        // system permission page opens so access can be granted by hand.
                        if (never) {
                            Log.e("SPlayer", "onDenied："+"被永久拒绝授权，请手动授予权限 ");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(getActivity(), permissions);
                        } else {
                            Log.e("SPlayer", "onDenied: 权限获取失败");
                        }

                    }
                });
    }

    @Override
    protected void initPresenter() {
        presenter=new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        recycler = findViewById(R.id.recycler);
        back.setOnClickListener(this);
        // Vertical list, not reversed.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(manager);
        searchAdapter=new SearchAdapter(getActivity());
        recycler.setAdapter(searchAdapter);

    }

    @Override
    protected void initData() {
        String type = getIntent().getStringExtra("type");
        // Falls back to 0 when the extra is missing, and that 0 is then sent as category_id.
        int typeId = getIntent().getIntExtra("typeId", 0);
        title.setText(type);

        Map<String, Object> map = new HashMap<>();
        map.put("category_id", typeId);
        presenter.sendMessage(getActivity(), "api/home/counList",map, SearchBean.class);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();

        }
    }

    @Override
    public void request(Object object) {
        if (object instanceof SearchBean) {
            SearchBean bean = (SearchBean) object;
           List<SearchBean.DataBeanX.DataBean> data = bean.getData().getData();
            // Rows are appended, so each SearchBean reply adds to what dataBeans already holds
            // before the adapter receives the list.
            dataBeans.addAll(data);
            searchAdapter.setData(dataBeans);
        }
    }

    @Override
    public void fail(String error) {
        ToastUtil.showShort(getActivity(), error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destory();
        // Stops the shared player only if it is playing, so leaving the screen ends the voice
        // introduction.
        if(SPlayer.instance().isPlaying())SPlayer.instance().stop();

    }


    /**
     * URL of the voice introduction tapped last. It starts empty, and an empty value makes the
     * permission callback show a message instead of playing.
     */
    private String fileName="";
}
