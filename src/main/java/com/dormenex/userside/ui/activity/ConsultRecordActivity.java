/*
 * Shows the call logs of one consultation, passed in as the "oid" extra, and lets the user rate a
 * log or open its details. initData reads that entry, fills in the consultant's avatar, name and
 * intro, and asks api/home/lianmailogs for the logs by the entry's id. onRestart sends the same
 * request again, so the list is current after returning from the rating or detail screen. request
 * keeps only logs that have both a start and an end time, storing them in dataAll. The adapter
 * shows dataAll, and the item callback indexes into it by position.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.adapter.ConsultRecordAdapter;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.ConsultRecordBean;
import com.dormenex.userside.bean.LineRecordBean;
import com.dormenex.userside.utils.GlideUtils;
import com.dormenex.userside.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsultRecordActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {
    private ImageView back;
    private TextView title;
    private CircleImageView itemHand;
    private TextView itemName;
    private TextView viewStatus1;
    private TextView viewStatus2;
    private TextView viewTime;
    private TextView viewDetails;
    private View view1;
    private RecyclerView recycler;
    private ConsultRecordAdapter consultRecordAdapter;
    private TextView desc;
    /**
     * Entry received from ConsultActivity; its id keys every log request sent from here.
     */
    private LineRecordBean.DataBeanX.DataBean lineRecord;
    private PresenterImpl presenter;

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_consult_record;
    }

    /**
     * Filtered logs shown by the adapter. Item positions refer to this list, not to the raw reply.
     */
    private List<ConsultRecordBean.DataBeanX.DataBean> dataAll = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // consultRecordAdapter is assigned in initData, so that method must already have run
        // before this line.
        consultRecordAdapter.setOnItem(new ConsultRecordAdapter.OnItem() {
            @Override
            public void item(int position, int type) {
                // Type 1 opens the rating screen with a label and the log; any other type opens
                // the detail screen with the same log.
                if(type==1){
                    //评价
                    ConsultRecordBean.DataBeanX.DataBean dataX = dataAll.get(position);
                    startActivity(new Intent(getActivity(),ProblemEvaluateActivity.class)
                            .putExtra("type","连麦记录评价")
                            .putExtra("data",dataX));
                }else {
                    //查看详情
                    startActivity(new Intent(getActivity(),ProblemResultActivity.class).putExtra("data",dataAll.get(position)));
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        // Runs when the activity returns from being stopped, for example after the rating screen
        // closes, so a new rating shows in the refreshed list.
        super.onRestart();
        Map<String,Object> map=new HashMap<>();
        // lineRecord is set in initData from the "oid" extra, so this relies on the activity having been
        // started with that extra.
        map.put("oid",lineRecord.getId());
        presenter.sendMessage(getActivity(), "api/home/lianmailogs",map,ConsultRecordBean.class);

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
        itemHand = findViewById(R.id.item_hand);
        itemName = findViewById(R.id.item_name);
        viewTime = findViewById(R.id.view_time);
        viewDetails = findViewById(R.id.view_details);
        desc = findViewById(R.id.desc);
        recycler = findViewById(R.id.recycler);
        title.setText("连麦记录");
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        consultRecordAdapter=new ConsultRecordAdapter(getActivity());
        recycler.setAdapter(consultRecordAdapter);
        //获取传递进来的对象
       lineRecord = (LineRecordBean.DataBeanX.DataBean)getIntent().getSerializableExtra("oid");
        GlideUtils.loadDef(itemHand,lineRecord.getAvatar());
        itemName.setText(lineRecord.getNickname());
        desc.setText(lineRecord.getIntro());

        Map<String,Object> map=new HashMap<>();
        map.put("oid",lineRecord.getId());
        presenter.sendMessage(getActivity(), "api/home/lianmailogs",map,ConsultRecordBean.class);
        
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.back){
            finish();
        }
    }

    @Override
    public void request(Object object) {
        if(object instanceof ConsultRecordBean){
            ConsultRecordBean consultRecordBean=(ConsultRecordBean)object;
            List<ConsultRecordBean.DataBeanX.DataBean> data = consultRecordBean.getData().getData();
            // Cleared first so a refresh from onRestart replaces the list rather than adding to
            // it.
            if(dataAll.size()!=0){
                dataAll.clear();
            }

            //只保留开始时间和结束时间都不为空的记录
            for (int i = 0; i <data.size() ; i++) {
                if(!TextUtils.isEmpty(data.get(i).getStar_time())){
                    if(!TextUtils.isEmpty(data.get(i).getEnd_time())){
                        dataAll.add(data.get(i));
                    }
                }

            }

            // The adapter receives dataAll itself, so position in the item callback matches
            // dataAll.get(position).
            consultRecordAdapter.setData1(dataAll);
        }
    }

    @Override
    public void fail(String error) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }
}
