/*
 * Shows one recommended entry from a TuijianBean: main image, avatar, nickname and intro. Tapping
 * outside the dialog or the cancel view closes it through cancel(). home_sure dismisses the dialog
 * first and then passes the same bean to CallBackHome.goHome.
 */
package com.dormenex.userside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.userside.R;
import com.dormenex.userside.bean.HomeBean;
import com.dormenex.userside.utils.GlideUtils;
import com.dormenex.userside.view.CircleImageView;
import com.dormenex.userside.view.RoundedImageView;

public class HomeDialog extends Dialog {

    private ImageView cancel;
    private TextView homeSure;
    private Context mContext;
    private RoundedImageView mainImages;
    private TextView intro;
    private CircleImageView hand;
    private TextView name;
    /**
     * Read in onCreate, so it must be non-null when the dialog is shown.
     */
    HomeBean.DataBean.TuijianBean tuijian;


    public CallBackHome callBackHome;

    public HomeDialog(Context context, int style,HomeBean.DataBean.TuijianBean tuijian) {
        super(context, style);
        mContext = context;
        this.tuijian =tuijian;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with a null parent means the root view's own layout_ attributes from the XML
        // are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_home, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        homeSure = findViewById(R.id.home_sure);
        mainImages = findViewById(R.id.main_images);
        intro = findViewById(R.id.intro);
        hand = findViewById(R.id.hand);
        name = findViewById(R.id.name);

        intro.setText(tuijian.getIntro());
        name.setText(tuijian.getNickname());
        GlideUtils.loadDef(mainImages,tuijian.getMain_images());
        GlideUtils.loadDefAvatar(hand,tuijian.getAvatar());



        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() notifies an OnCancelListener, if one is set, before dismissing, unlike
                // the plain dismiss used by home_sure.
                cancel();
            }
        });
        homeSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before goHome runs; callBackHome must be set through
                // setCallBackHome beforehand, since it is called directly.
                dismiss();
                callBackHome.goHome(tuijian);
            }
        });
    }


    public interface CallBackHome {
        void goHome(HomeBean.DataBean.TuijianBean tuijian);
    }

    public void setCallBackHome(CallBackHome callBack) {
        callBackHome = callBack;
    }
}
