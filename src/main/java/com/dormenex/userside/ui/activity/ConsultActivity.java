/*
 * Lists the user's consultation link records and lets them buy more time with a consultant.
 * initData posts api/home/mylianmai, and request handles each reply by its bean type. A
 * LineRecordBean fills dataBeans and the adapter. A BuyTimeBean opens a PurchaseDialog with the
 * time packages. An IMTimeBean, the purchase result, closes that dialog, shows its message and
 * reloads the list. A package picked in the dialog arrives in CallBack, which posts
 * api/home/buylmtime using the consultant id saved in ouid when the row was tapped.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.adapter.LineRecordAdapter;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.BuyTimeBean;
import com.dormenex.userside.bean.IMTimeBean;
import com.dormenex.userside.bean.LineRecordBean;
import com.dormenex.userside.dialog.PurchaseDialog;
import com.dormenex.userside.utils.ToastUtil;
import com.dormenex.userside.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsultActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView, PurchaseDialog.SetGo {
    private ImageView back;
    private TextView title;
    private RecyclerView recycler;
    private LineRecordAdapter lineRecordAdapter;
    private CircleImageView itemHand;
    private TextView itemName;
    private TextView itemRecord;
    private TextView itemTime;
    private PresenterImpl presenter;
    /**
     * Mirrors the rows last given to the adapter. Item callbacks look up the tapped position here,
     * so this list is refilled each time the adapter gets new data.
     */
    private List<LineRecordBean.DataBeanX.DataBean> dataBeans = new ArrayList<>();
    /**
     * Consultant id of the row whose time button was tapped last. It is set before the time list
     * is requested and read later in CallBack, so a purchase goes to the most recently tapped row.
     */
    private int ouid;

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_consult;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // lineRecordAdapter is only assigned in initData, so initData must already have run when
        // this line executes.
        lineRecordAdapter.setOnItem(new LineRecordAdapter.OnItem() {
            @Override
            public void item(int position, int type) {
               //type :0 进去连麦记录  type :1 抢购时间
                if(type==0){
                    // The whole bean goes out as the "oid" extra, and ConsultRecordActivity reads
                    // it back with getSerializableExtra.
                    LineRecordBean.DataBeanX.DataBean dataX = dataBeans.get(position);
                    startActivity(new Intent(getActivity(),ConsultRecordActivity.class)
                            .putExtra("oid",dataX));
                }else {
                    // Kept in a field because the purchase request is sent later from CallBack,
                    // after the user picks a package in the dialog.
                    ouid=dataBeans.get(position).getOuid();
                    Map<String,Object> map=new HashMap<>();
                    map.put("cid",ouid);
                    presenter.sendMessage(getActivity(),"api/home/lmtimelist",map, BuyTimeBean.class);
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
        back.setOnClickListener(this);
        title.setText("我的连麦");
        recycler = findViewById(R.id.recycler);


    }

    @Override
    protected void initData() {
        lineRecordAdapter=new LineRecordAdapter(getActivity());
        recycler.setAdapter(lineRecordAdapter);

        Map<String,Object> map=new HashMap<>();
        presenter.sendMessage(getActivity(), "api/home/mylianmai",map,LineRecordBean.class);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
    }

    /**
     * Field so the IMTimeBean branch can dismiss the dialog that the BuyTimeBean branch opened;
     * each time-list reply builds a new dialog.
     */
    private PurchaseDialog purchaseDialog;

    @Override
    public void request(Object object) {
        if (object instanceof LineRecordBean) {
            LineRecordBean lineRecordBean = (LineRecordBean) object;
            List<LineRecordBean.DataBeanX.DataBean> data = lineRecordBean.getData().getData();
            // Cleared first so a reload after a purchase replaces the rows. For example, 3 old
            // rows plus 3 reloaded ones would leave 6 entries behind 3 adapter rows, and position
            // 0 would still point at a stale entry.
            if (dataBeans.size() != 0) {
                dataBeans.clear();
            }
            dataBeans.addAll(data);
            lineRecordAdapter.setData1(data);
        } else if (object instanceof BuyTimeBean) {
            BuyTimeBean buyTimeBean=(BuyTimeBean)object;
            List<BuyTimeBean.DataBean.ListBean> list1 = buyTimeBean.getData().getList();
            //显示时间购买
            purchaseDialog = new PurchaseDialog(getActivity(), R.style.HomeDialog,list1);
            // Registers this activity so the dialog reports the chosen package id through
            // CallBack.
            purchaseDialog.set(this);
            Window win = purchaseDialog.getWindow();
            if (purchaseDialog != null && win != null) {
                // Asks for a window sized to its content and centred on screen.
                WindowManager.LayoutParams params = win.getAttributes();
                if (params != null) {
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.gravity= Gravity.CENTER;
                }
            }
            purchaseDialog.show();
        }else if(object instanceof IMTimeBean){
            // Closes the dialog from the BuyTimeBean branch; an IMTimeBean only follows a CallBack
            // that this dialog triggered.
            purchaseDialog.dismiss();
            IMTimeBean imTimeBean=(IMTimeBean)object;
            ToastUtil.showShort(this,imTimeBean.getMsg());
            Map<String,Object> map=new HashMap<>();
            // Reloads the list so the bought time shows; the reply comes back through the
            // LineRecordBean branch above.
            presenter.sendMessage(getActivity(), "api/home/mylianmai",map,LineRecordBean.class);
        }
    }

    @Override
    public void fail(String error) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with attachView in initPresenter.
        presenter.destory();
    }

    @Override
    public void CallBack(int id) {
        //购买连麦时间
        Map<String,Object> map=new HashMap<>();
        // ouid is the consultant saved when the time button was tapped; sid is the package id the
        // dialog passed in.
        map.put("ouid",ouid);
        map.put("sid",id);
        presenter.sendMessage(getActivity(), "api/home/buylmtime",map,IMTimeBean.class);
    }
}
