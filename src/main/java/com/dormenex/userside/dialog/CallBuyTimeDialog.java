/*
 * Shows a counsellor's profile with a two-column grid of time packages and reports the chosen
 * package id through CallBuyBack. onCreate binds the views and fills the avatar, name and
 * description from the doctor bean. It also hands the package list to BuyTimeAdapter, and the
 * confirm button later scans that same list for flagged items. The only outcome sent has type 1;
 * the close icon dismisses without calling back.
 */
package com.dormenex.userside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.adapter.BuyTimeAdapter;
import com.dormenex.userside.bean.BuyTimeBean;
import com.dormenex.userside.bean.DialogDoctorBean;
import com.dormenex.userside.utils.GlideUtils;
import com.dormenex.userside.utils.ToastUtil;
import com.dormenex.userside.view.CircleImageView;

import java.util.List;

public class CallBuyTimeDialog extends Dialog {

    private Context mContext;
    private TextView title;
    private ImageView close;
    private CircleImageView imgHand;
    private TextView name;
    private TextView desc;
    private TextView time;
    private RecyclerView recycler;
    private TextView sure;
    private List<BuyTimeBean.DataBean.ListBean> listTime;
    private DialogDoctorBean dialogDoctorBean;
    public CallBuyBack callBuyBack;
    /**
     * Holds the package id found at the latest confirm click; 0 stands for nothing chosen.
     */
    int indexType = 0;

    public CallBuyTimeDialog(@NonNull Context context,int themeResId,List<BuyTimeBean.DataBean.ListBean> listBeans,DialogDoctorBean dialogDoctorBean) {
        super(context,themeResId);
        this.mContext = context;
        this.listTime = listBeans;
        this.dialogDoctorBean = dialogDoctorBean;
    }

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_call_buy_time);

        title = findViewById(R.id.title);
        close = findViewById(R.id.close);
        imgHand = findViewById(R.id.img_hand);
        name = findViewById(R.id.name);
        desc = findViewById(R.id.desc);
        time = findViewById(R.id.time);
        recycler = findViewById(R.id.recycler);
        sure = findViewById(R.id.sure);

        GlideUtils.loadDefAvatar(imgHand,dialogDoctorBean.getPath());
        name.setText(dialogDoctorBean.getName() + "心里咨询");
        desc.setText(dialogDoctorBean.getDesc());

        GridLayoutManager manager = new GridLayoutManager(mContext,2);
        recycler.setLayoutManager(manager);
        BuyTimeAdapter adapter = new BuyTimeAdapter(mContext);
        recycler.setAdapter(adapter);
        // The adapter gets the same list object the confirm handler scans, so the handler reads
        // flags from the same items the grid shows.
        adapter.setRecharge(listTime);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If more than one item is flagged, the last one wins; for example, flagged ids 3
                // and 9 send 9.
                for (int i = 0; i < listTime.size(); i++) {
                    if (listTime.get(i).isFlag()){
                        indexType = listTime.get(i).getId();
                    }
                }
                // With no package id found, a toast appears and the dialog stays open for another
                // try.
                if (indexType != 0){
                    callBuyBack.BuyTime(1,indexType);
                    dismiss();
                }else{
                    ToastUtil.showShort(mContext,"请选择规格");
                }

            }
        });

    }

    /**
     * From this dialog, type is always 1 and id is a non-zero package id.
     */
    public interface CallBuyBack {
        void BuyTime(int type,int id);
    }

    public void setCallBuyBack(CallBuyBack callBuyBack) {
        this.callBuyBack = callBuyBack;
    }

}
