/*
 * Resets the account password through a server request that an SMS code confirms. The phone number
 * comes from the stored login info. A tap on the code button asks for a code for the "resetpwd"
 * event. The confirm button posts mobile, new password, code and saved token to
 * "api/user/resetpwd" through the presenter. Replies come back in request or fail, told apart by
 * bean type, and these hand the confirm button back so it can be pressed again.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.userside.R;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.PasswordBean;
import com.dormenex.userside.bean.SmsSendBean;
import com.dormenex.userside.bean.UserBean;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.TimeVerificationCodeUtils;
import com.dormenex.userside.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class UpDatePasswordActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {

    private ImageView back;
    private TextView title;
    private TextView edPhone;
    private EditText edVerification;
    private TextView msgCode;
    private EditText edPassword;
    private TextView sure;
    private CountdownTimeHandler handler;
    private PresenterImpl presenter;
    /**
     * Pause in milliseconds between two countdown ticks of CountdownTimeHandler.
     */
    public static final int DELAY_MILLIS = 1000;

    /**
     * 验证码最大时间--秒
     */
    public static final int MAX_COUNT = 59;

    /**
     * 验证码倒计时的消息标识
     */

    public static final int COUNT_DOWN_CODE = 10001;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        title.setText("重置密码");
        edPhone = findViewById(R.id.ed_phone);
        edVerification = findViewById(R.id.ed_verification);
        msgCode = findViewById(R.id.msg_code);
        edPassword = findViewById(R.id.ed_password);
        sure = findViewById(R.id.sure);
        sure.setOnClickListener(this);
        msgCode.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        UserBean userBean = LoginUtils.getInfo(getActivity());
        // edPhone is a plain TextView filled from stored user info, and both buttons read this
        // same text back as the mobile number.
        edPhone.setText(userBean.getPhone());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.msg_code:
                // Disabled before sending so a second tap cannot ask for another code; nothing in
                // this branch turns it back on.
                msgCode.setClickable(false);
                String phone = edPhone.getText().toString();
                Map<String,String> msg_Map = new HashMap<>();
                msg_Map.put("mobile",phone);
                msg_Map.put("event","resetpwd");
                sms_send(msg_Map);
                TimeVerificationCodeUtils.startTime(msgCode);
                break;
            case R.id.sure:
                // Disabled at once so one tap sends at most one request; each early return below,
                // fail, and a code 1 reply turn it back on.
                sure.setClickable(false);
                String pass = edPassword.getText().toString();
                String phone_s = edPhone.getText().toString();
                String verification = edVerification.getText().toString();
                // The code is checked before the password, so with both empty only the code prompt
                // shows; the phone number is not checked here.
                if (TextUtils.isEmpty(verification)) {
                    sure.setClickable(true);
                    ToastUtil.showLong(getActivity(), "请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(pass)) {
                    sure.setClickable(true);
                    ToastUtil.showLong(getActivity(), "请输入新密码");
                    return;
                }
                UserBean info = LoginUtils.getInfo(getActivity());
                Map<String, Object> map = new HashMap<>();
                map.put("token", info.getToken());
                map.put("mobile", phone_s);
                map.put("newpassword", pass);
                map.put("captcha", verification);
                // PasswordBean.class is passed as the reply type, and request tells this reply
                // apart from the SMS one by that bean type.
                presenter.sendMessage(getActivity(), "api/user/resetpwd", map, PasswordBean.class);
                break;
        }
    }

    @Override
    public void fail(String error) {
        // Any failed request, including the SMS one, re-enables the confirm button and shows the
        // error text.
        sure.setClickable(true);
        ToastUtil.showLong(getActivity(), error);
    }

    @Override
    public void request(Object data) {
        if (data instanceof PasswordBean){
            int code = ((PasswordBean) data).getCode();
            // Only code 1 counts as success; for any other code this method shows nothing and
            // leaves the confirm button disabled.
            if (code == 1){
                sure.setClickable(true);
                ToastUtil.showLong(getActivity(),"密码重置成功");
                finish();
            }
        }else if (data instanceof SmsSendBean){
            SmsSendBean smsSendBean = (SmsSendBean) data;
            ToastUtil.showLong(getActivity(),smsSendBean.getMsg());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown and releases the presenter attached in initPresenter.
        presenter.destory();
    }

    @Override
    protected Activity getActivity() {
        return UpDatePasswordActivity.this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_up_date_password;
    }

    /**
     * Counts down once a second on msgCode. Each COUNT_DOWN_CODE message shows its arg1 with an
     * "s" suffix and posts the next value DELAY_MILLIS later. Once the value drops below zero, the
     * button gets its resend label and becomes clickable. Starting from MAX_COUNT 59, it shows 59s
     * down to 1s; the 0 message sets "0s" and at once replaces it with the resend label, 59
     * seconds after the first. The activity is held weakly, so pending messages do not keep it
     * alive.
     */
    public static class CountdownTimeHandler extends Handler {
        final WeakReference<UpDatePasswordActivity> weakReference;

        public CountdownTimeHandler(UpDatePasswordActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UpDatePasswordActivity activity = weakReference.get();
            switch (msg.what) {
                case COUNT_DOWN_CODE:   // 验证码倒计时
                    int arg1 = msg.arg1;
                    activity.msgCode.setText(arg1 + "s");
                    arg1--;
                    if (arg1 >= 0) {
                        Message msg1 = Message.obtain();
                        msg1.what = COUNT_DOWN_CODE;
                        msg1.arg1 = arg1;
                        sendMessageDelayed(msg1, DELAY_MILLIS);
                    } else {
                        activity.msgCode.setText("重新获取验证码");
                        activity.msgCode.setClickable(true);
                    }
                    break;
            }
        }
    }
}
