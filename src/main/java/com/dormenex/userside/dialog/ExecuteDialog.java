/*
 * Shows a consultant's voice-call pricing from a DialogDoctorBean and offers two actions. It loads
 * the avatar, puts the per-minute coin price into hint and desc, and shows the remaining paid time
 * converted to minutes. type1 reports "busy" and type2 reports "2" to CallExecute when one is set;
 * both then dismiss. When is_newp equals 2, type2 and the free-time row are hidden, leaving only
 * type1.
 */
package com.dormenex.userside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.userside.R;
import com.dormenex.userside.bean.DialogDoctorBean;
import com.dormenex.userside.utils.GlideUtils;
import com.dormenex.userside.view.CircleImageView;

public class ExecuteDialog extends Dialog {

    private CircleImageView img;
    private TextView type1;
    private TextView type2;
    private ImageView close;
    private TextView hint;
    private TextView desc;
    private TextView bugTime;
    private TextView freeTime;

    private Context mContext;
    /**
     * Read throughout onCreate, so it must be non-null when the dialog is shown.
     */
    private DialogDoctorBean dialogDoctorBean;
    public CallExecute callExecute;

    public ExecuteDialog(Context context, int themeResId, DialogDoctorBean dialogDoctorBean) {
        super(context, themeResId);
        mContext = context;
        this.dialogDoctorBean = dialogDoctorBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_execute);
        // Must run after setContentView, since it looks up views in the installed layout.
        initView();
        int is_newp = dialogDoctorBean.getIs_newp();
        Log.e("dialogDoctorBean",is_newp +"dialogDoctorBean");
        if(is_newp == 2){
            type2.setVisibility(View.GONE);
            freeTime.setVisibility(View.GONE);
        }
        GlideUtils.loadDef(img,dialogDoctorBean.getPath());
        hint.setText("与咨询师连麦"+dialogDoctorBean.getVoice_call_price()+"金币/分钟");
        desc.setText("首次咨询请购买时长，购买后即可进行连麦，后续扣费标准按照"+dialogDoctorBean.getVoice_call_price()+"金币/分钟进行扣费，也可直接购买时长计费");
        // getBugTime is treated as seconds and divided as integers, so the result truncates, e.g.
        // 150 gives 2 minutes and 59 gives 0.
        int billingTime = dialogDoctorBean.getBugTime() / 60;
        bugTime.setText("付费时长剩余："+billingTime+"分钟");

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets either action still close the dialog when no listener was
                // registered.
                if(callExecute!=null){
                    callExecute.executeFinish("busy");
                }
                dismiss();
            }
        });

        type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callExecute!=null){
                    callExecute.executeFinish("2");
                }
                dismiss();
            }
        });
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
        }
    }

    private void initView() {
        img = findViewById(R.id.img);
        type1 = findViewById(R.id.type_1);
        type2 = findViewById(R.id.type_2);
        close = findViewById(R.id.close);
        hint = findViewById(R.id.hint);
        desc = findViewById(R.id.desc);
        bugTime = findViewById(R.id.bug_time);
        freeTime = findViewById(R.id.free_time);
    }

    public void setCallExecute(CallExecute callExecute){
        this.callExecute = callExecute;
    }

    public interface CallExecute {
        void executeFinish(String type);
    }

}
