/*
 * Gift-sending dialog on an AlertDialog with a transparent style. It lists dataBeans in a
 * four-column grid through GiftAdapter and shows the coin balance stored under "Score". It keeps a
 * send count that starts at 1 and only grows with the add button. Presenter reports the flagged
 * gift's id and the count to CallGift. Recharge, or a zero balance when the dialog is created,
 * reports giftrecharge. setMoney refreshes the balance text later.
 */
package com.dormenex.userside.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.adapter.GiftAdapter;
import com.dormenex.userside.bean.GiftsBean;
import com.dormenex.userside.utils.ShareUtils;

import java.util.List;

public class GiftDialog extends AlertDialog implements View.OnClickListener {
    private ImageView close;
    private RecyclerView recycler;
    private TextView yve;
    private TextView yveNum;
    private TextView yveRecharge;
    private TextView num;
    private ImageView add;
    private TextView presenter;

    private Context mContext;
    private List<GiftsBean.DataBean> dataBeans;
    /**
     * Must be set before the dialog is shown, because initView can call giftrecharge during
     * onCreate.
     */
    public CallGift callGift;
    /**
     * Only incremented by the add button; there is no decrement or upper bound.
     */
    private int count = 1;

    public GiftDialog(Context context,List<GiftsBean.DataBean> dataBeans) {
        super(context, R.style.TransparentDialog);
        mContext = context;
        this.dataBeans = dataBeans;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gift);

        initView();
    }

    private void initView() {
        close = findViewById(R.id.close);
        recycler = findViewById(R.id.recycler);
        yve = findViewById(R.id.yve);
        yveNum = findViewById(R.id.yve_num);
        yveRecharge = findViewById(R.id.yve_recharge);
        num = findViewById(R.id.num);
        add = findViewById(R.id.add);
        presenter = findViewById(R.id.presenter);
        close.setOnClickListener(this);
        add.setOnClickListener(this);
        presenter.setOnClickListener(this);
        yveRecharge.setOnClickListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        recycler.setLayoutManager(gridLayoutManager);
        GiftAdapter giftAdapter = new GiftAdapter(mContext);
        recycler.setAdapter(giftAdapter);
        giftAdapter.setDataBeans(dataBeans);
        //设置余额
        int score = (Integer) ShareUtils.get(mContext, "Score", 0);
        // A zero balance asks the host to start recharging while the dialog is still opening; the
        // dialog itself stays open.
        if(score==0){
            callGift.giftrecharge();
        }
        yveNum.setText(score + "金币");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.yve_recharge:
                callGift.giftrecharge();
                dismiss();
                break;
            case R.id.add:
                count++;
                num.setText(count + "");
                break;
            case R.id.presenter:
                // Keeps the last flagged entry, e.g. if items 1 and 3 are flagged, item 3's id is
                // sent; with none flagged, id stays 0 and is still reported.
                int id = 0;
                for (int i = 0; i < dataBeans.size(); i++) {
                    if(dataBeans.get(i).isFlag()){
                        id = dataBeans.get(i).getId();
                    }
                }
                callGift.giftFinish(id,count);
                dismiss();
                break;
        }

    }

    public void setCallGift(CallGift callGift) {
        this.callGift = callGift;
    }

    public interface CallGift {
        void giftrecharge();

        void giftFinish(int id,int count);
    }

    //设置余额
    public void setMoney(int score){
        yveNum.setText(score + "金币");
    }

}
