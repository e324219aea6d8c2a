/*
 * Shows the signed-in user's follow list and lets them change a follow or open a counselor's
 * details. initData creates the adapter and requests api/home/fanslist. The presenter hands each
 * parsed reply to request, which either refills dataAll or, after a follow change, flips the label
 * on the last tapped row. A follow tap stores that row in dataBean: if the row is already
 * followed, AttentionDialog asks first and onCall sends the request; otherwise the request is sent
 * at once. A row tap checks api/home/getgzinfo before opening DoctorDetailsActivity.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.adapter.AttentionAdapter;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.AttentionBean;
import com.dormenex.userside.bean.FocusBean;
import com.dormenex.userside.bean.UserBean;
import com.dormenex.userside.dialog.AttentionDialog;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView, AttentionDialog.Call {

    private RecyclerView recycler;
    private ImageView back;
    private TextView title;
    private AttentionAdapter attentionAdapter;
    private UserBean info;
    private PresenterImpl presenter;
    /**
     * Backs the adapter. request replaces its contents in place, so the adapter and the tap
     * handlers keep indexing the same list object.
     */
    private List<AttentionBean.DataBeanX.DataBean> dataAll=new ArrayList<>();
    private AttentionDialog attentionDialog;
    /**
     * Holds the row of the most recent follow tap. Both onCall and the FocusBean branch of request
     * act on it, so a second tap before the reply arrives moves the label change to the newer row.
     */
    private AttentionBean.DataBeanX.DataBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must already exist here, so this relies on initData having run inside
        // super.onCreate.
        attentionAdapter.setOnItemFans(new AttentionAdapter.OnItemFans() {
            @Override
            public void itemFans(int position) {
                dataBean = dataAll.get(position);
                // Only a row labelled 已关注 goes through the dialog. Any other label sends the
                // follow request straight away.
                if (dataBean.getHxgz_msg().equals("已关注")){
                    // The dialog is built once and reused for later taps, and its callback is set
                    // again on each tap.
                    if (attentionDialog==null){
                        attentionDialog=new AttentionDialog(getActivity(),R.style.HomeDialog);
                    }
                    attentionDialog.setCall(AttentionActivity.this);
                    Window window = attentionDialog.getWindow();
                    if (attentionDialog != null && window != null) {
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        if (attributes != null) {
                            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
                            attributes.gravity = Gravity.CENTER;
                        }
                    }
                    attentionDialog.show();
                }else {
                    Map<String,Object> map = new HashMap<>();
                    map.put("oid",dataBean.getUser_id());
                    // The reply is parsed as a FocusBean and handled in request.
                    presenter.sendMessage(getActivity(), "api/home/doguanzhu",map,FocusBean.class);
                }
            }
        });
        attentionAdapter.setOnItemView(new AttentionAdapter.OnItemView() {
            @Override
            public void itemView(int position) {
                // The position is read again when the response arrives, so a list reload in
                // between can make it open a different row.
                int user_id = dataAll.get(position).getUser_id();
                String token = LoginUtils.getInfo(getActivity()).getToken();
                // The saved login token goes in a header, and the tapped user's id is sent as a
                // string parameter.
                OkHttpUtils.post().url("https://api.example/api/home/getgzinfo").addHeader("token", token).addParams("ouid",user_id+"").build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("log---",e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject= null;
                        try {
                            jsonObject = new JSONObject(response.toString());
                            int code = jsonObject.getInt("code");
                            // Code 1 opens the details, and any other code shows the blocked
                            // message. A reply with no integer code opens nothing and says so.
                            if (code==1){
                                AttentionBean.DataBeanX.DataBean dataBean = dataAll.get(position);
                                startActivity(new Intent(getActivity(), DoctorDetailsActivity.class).putExtra("doctor_id",dataBean.getUser_id()));
                            }else {
                                ToastUtil.showShort(getActivity(), "咨询师已经把你拉黑");
                            }
                        } catch (JSONException e) {
                            ToastUtil.showShort(getActivity(), "数据解析失败");
                        }
                        // The raw response is logged whether or not it parsed.
                        Log.e("log---",response.toString());
                    }
                });
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_attention;
    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        recycler = findViewById(R.id.recycler);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        back.setOnClickListener(this);
        title.setText("我的关注");
    }

    @Override
    protected void initData() {
        attentionAdapter = new AttentionAdapter(getActivity());
        recycler.setAdapter(attentionAdapter);
        info = LoginUtils.getInfo(getActivity());
        Map<String,Object> map = new HashMap<>();
        map.put("token",info.getToken());
        presenter.sendMessage(getActivity(), "api/home/fanslist",map,AttentionBean.class);
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            finish();
        }
    }

    @Override
    public void request(Object o) {
        if (o instanceof AttentionBean){
            // An AttentionBean carries the full list: old rows are dropped before the new ones are
            // added, so reloading never duplicates entries.
            if (dataAll.size()!=0){
                dataAll.clear();
            }
            List<AttentionBean.DataBeanX.DataBean> data1 = ((AttentionBean) o).getData().getData();
            dataAll.addAll(data1);
            attentionAdapter.setData1(dataAll);
        } else if (o instanceof FocusBean){
            FocusBean focusBean= (FocusBean) o;
            ToastUtil.showLong(getActivity(),focusBean.getMsg());
            // Flips the tapped row's label. 回关 becomes 互相关注, and any other label, including 已关注,
            // becomes 回关. The whole list is then redrawn.
            if (dataBean.getHxgz_msg().equals("回关")){
                dataBean.setHxgz_msg("互相关注");
            }else {
                dataBean.setHxgz_msg("回关");
            }
            attentionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void fail(String error) {
        ToastUtil.showLong(getActivity(),error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter along with the screen.
        presenter.destory();
    }

    @Override
    public void onCall() {
        Map<String,Object> map = new HashMap<>();
        map.put("oid",dataBean.getUser_id());
        presenter.sendMessage(getActivity(), "api/home/doguanzhu",map,FocusBean.class);
    }
}
