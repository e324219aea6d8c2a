/*
 * Bottom sheet that shows a counsellor's profile and a two-column grid of time packages, then
 * reports one of three actions to a callback. onCreate binds the views through initView, hides the
 * free option when is_newp is 2, and fills the profile and grid. It then wires the buttons: "bug"
 * sends action 1 with the id of a flagged package, while "sure" and "free" send actions 2 and 3
 * with id 0. The buy handler reads the flag fields of the same list handed to BuyTimeAdapter. The
 * window is set full-width and anchored at the bottom.
 */
package com.dormenex.userside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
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

public class BuyTimeDialog extends Dialog {

    private Context mContext;
    private ImageView close;
    private CircleImageView imgHand;
    private TextView name;
    private TextView desc;
    private TextView time;
    private TextView bug;
    private EditText edTime;
    private TextView sure;
    private TextView free;
    private TextView freeTime;
    private RecyclerView recycler;
    /**
     * This same list object goes to BuyTimeAdapter through setRecharge, and the buy handler reads
     * its isFlag values.
     */
    private List<BuyTimeBean.DataBean.ListBean> listTime;
    private DialogDoctorBean dialogDoctorBean;
    public BuyTimeDialog.CallBack callBack;
    /**
     * Package id found at the latest buy click; 0 is treated as no selection.
     */
    int indexType = 0;

    public BuyTimeDialog(@NonNull Context context, int themeResId,List<BuyTimeBean.DataBean.ListBean> listBeans,DialogDoctorBean dialogDoctorBean) {
        super(context, themeResId);
        this.mContext = context;
        this.listTime = listBeans;
        this.dialogDoctorBean = dialogDoctorBean;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buy_time);

        initView();

        // An is_newp of 2 hides both the free button and its time label; any other value leaves
        // them visible.
        if (dialogDoctorBean.getIs_newp() == 2){
            free.setVisibility(View.GONE);
            freeTime.setVisibility(View.GONE);
        }

        GlideUtils.loadDefAvatar(imgHand,dialogDoctorBean.getPath());
        name.setText(dialogDoctorBean.getName() + "心里咨询");
        desc.setText(dialogDoctorBean.getDesc());

        GridLayoutManager manager = new GridLayoutManager(mContext,2);
        recycler.setLayoutManager(manager);
        BuyTimeAdapter adapter = new BuyTimeAdapter(mContext);
        recycler.setAdapter(adapter);
        adapter.setRecharge(listTime);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        bug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scans the whole list without stopping, so if several items are flagged the last
                // one's id wins; for example, flags on ids 4 and 7 send 7.
                for (int i = 0; i < listTime.size(); i++) {
                    if (listTime.get(i).isFlag()){
                        indexType = listTime.get(i).getId();
                    }
                }
                // Action 1 needs a package id; without one, a toast is shown and the dialog stays
                // open.
                if (indexType != 0){
                    callBack.finishBuyTime(1,indexType);
                    dismiss();
                }else{
                    ToastUtil.showShort(mContext,"请选择规格");
                }
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action 2 carries no package, so the id sent is 0.
                callBack.finishBuyTime(2,0);
                dismiss();
            }
        });

        free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.finishBuyTime(3,0);
                dismiss();
            }
        });

        // Edits the attributes object from getAttributes in place, setting full width, content
        // height and bottom gravity.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;

                params.gravity = Gravity.BOTTOM;

            }


        }

    }

    /**
     * Binds every view field by id; it must run after setContentView, since findViewById searches
     * the inflated layout.
     */
    private void initView(){
        close = findViewById(R.id.close);
        imgHand = findViewById(R.id.img_hand);
        name = findViewById(R.id.name);
        desc = findViewById(R.id.desc);
        time = findViewById(R.id.time);
        bug = findViewById(R.id.bug);
        edTime = findViewById(R.id.ed_time);
        sure = findViewById(R.id.sure);
        free = findViewById(R.id.free);
        recycler = findViewById(R.id.recycler);
        freeTime = findViewById(R.id.free_time);

    }

    /**
     * action is the action code (1 buy, 2 sure, 3 free); sid is the package id, or 0.
     */
    public interface CallBack {
        void finishBuyTime(int action,int sid);
    }

    public void setCallBack(BuyTimeDialog.CallBack callBack) {
        this.callBack = callBack;
    }

}
