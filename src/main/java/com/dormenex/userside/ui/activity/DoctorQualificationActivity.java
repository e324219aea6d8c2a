/*
 * Shows the official contact details. initView puts a bundled QR image in place, and initData asks
 * api/home/lianxiwe for a list of name/value pairs. request scans those pairs: the weixin_num
 * value fills wxCode and replaces the bundled image with a QR code generated from it, and the
 * mobile_num value fills phoneCode.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dormenex.userside.R;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.RelationBean;
import com.dormenex.userside.utils.GlideUtils;
import com.dormenex.userside.utils.StatusBarUtil;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.HashMap;
import java.util.List;

public class DoctorQualificationActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {
    private ImageView back;
    private TextView title;
    private PresenterImpl presenter;
    private TextView wxCode;
    private TextView phoneCode;

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_doctor_qualification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the status bar transparent once the base setup in super.onCreate is done.
        StatusBarUtil.transparencyBar(getActivity());
       
    }

    @Override
    protected void initPresenter() {
        presenter =new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        wxCode = findViewById(R.id.wx_code);
        phoneCode = findViewById(R.id.phone_code);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        back.setOnClickListener(this);

        ImageView qrCode = findViewById(R.id.qr_code);
        // Placeholder that stays until a weixin_num entry arrives and request replaces it.
        GlideUtils.loadDef(qrCode, R.mipmap.newcode);
    }

    @Override
    protected void initData() {
        presenter.sendMessage(getActivity(), "api/home/lianxiwe", new HashMap<String, Object>(), RelationBean.class);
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
        if(object instanceof RelationBean){
            RelationBean bean=(RelationBean)object;
            List<RelationBean.DataBean> data = bean.getData();

            for (int i = 0; i < data.size(); i++) {
                // Names are compared exactly, so entries with other names are ignored and a
                // repeated name overwrites the earlier text.
                if(data.get(i).getName().equals("weixin_num")){
                    wxCode.setText("官方微信："+data.get(i).getValue());
                    ImageView qrCode = findViewById(R.id.qr_code);
                    // Encodes the value as a 400 by 400 pixel QR bitmap with no logo in the
                    // centre.
                    Bitmap createImage = CodeUtils.createImage(data.get(i).getValue(), 400, 400, null);
                    // Clears Glide's load of the placeholder so it cannot later overwrite the
                    // generated bitmap.
                    Glide.with(qrCode).clear(qrCode);
                    qrCode.setImageBitmap(createImage);

                }
                if(data.get(i).getName().equals("mobile_num")){
                    phoneCode.setText("官方电话："+data.get(i).getValue());
                }


            }
        }

    }

    @Override
    public void fail(String error) {

    }
}
