/*
 * Resets a password from a phone number, an SMS code and a new password. Tapping the code button
 * sends an SMS request for the reset event and starts a countdown on that button. Tapping the
 * submit button sends all three fields to the reset endpoint through the presenter. Replies come
 * back in request() or fail(), which both re-enable the submit button, and only a reply with code
 * 1 closes the screen. CountdownTimeHandler can drive a per-second countdown on the code button,
 * using delayed messages that carry the seconds left.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormenex.userside.R;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.PasswordBean;
import com.dormenex.userside.utils.TimeVerificationCodeUtils;
import com.dormenex.userside.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码
 */
public class ForgetWordActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {
    private EditText edPhone;
    private EditText edVerification;
    private TextView msgCode;
    private EditText edPassword;
    /**
     * Countdown handler whose queued messages fail() removes; it is only touched when non-null.
     */
    private CountdownTimeHandler handler;
    //倒计时的参数
    public static final int COUNT_DOWN_CODE = 10001;
    /**
     * Delay between countdown ticks in milliseconds, so each tick lasts one second.
     */
    public static final int DELAY_MILLIS = 1000;
    public static final int MAX_COUNT = 59;
    private PresenterImpl presenter;
    private TextView alter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_forget_word;
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        edPhone = findViewById(R.id.ed_phone);
        edVerification = findViewById(R.id.ed_verification);
        msgCode = findViewById(R.id.msg_code);
        edPassword = findViewById(R.id.ed_password);
        alter = findViewById(R.id.alter);
        msgCode.setOnClickListener(this);
        alter.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msg_code:
                //点击效果
                msgCode.setClickable(false);
                String phone = edPhone.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("mobile", phone);
                    map.put("event", "resetpwd");
                    sms_send(map);
                    TimeVerificationCodeUtils.startTime(msgCode);
                } else {
                    ToastUtil.showLong(getActivity(), "请填写手机号");
                    msgCode.setClickable(true);
                }
                break;
            case R.id.alter:
                String phone2 = edPhone.getText().toString();
                String verification = edVerification.getText().toString();
                String password = edPassword.getText().toString();
                // Fields are checked in the order phone, code, password, and only the first empty
                // one is reported.
                if (!TextUtils.isEmpty(phone2)) {
                    if (!TextUtils.isEmpty(verification)) {
                        if (!TextUtils.isEmpty(password)) {
                            // Disabled while the reset request is in flight. request() re-enables
                            // it for any PasswordBean reply, fail() for a failed one.
                            alter.setClickable(false);
                            Map<String, Object> map = new HashMap<>();
                            map.put("mobile", phone2);
                            map.put("captcha", verification);
                            map.put("newpassword", password);
                            presenter.sendMessage(getActivity(), "api/user/resetpwd", map, PasswordBean.class);
                        } else {
                            ToastUtil.showLong(getActivity(), "请填写密码");
                        }
                    } else {
                        ToastUtil.showLong(getActivity(), "请填写验证码");
                    }
                } else {
                    ToastUtil.showLong(getActivity(), "请填写手机号");
                }

                break;
        }
    }

    @Override
    public void request(Object data) {
        if (data instanceof PasswordBean) {
            alter.setClickable(true);
            PasswordBean bean = (PasswordBean) data;
            // Only code 1 closes the screen; any other code leaves the form filled in for another
            // try, with no message shown here.
            if (bean.getCode() == 1) {
                finish();
            }
        }
    }

    @Override
    public void fail(String msg) {
        alter.setClickable(true);
        ToastUtil.showLong(getActivity(), msg);
        // After a failure the presenter is released and any queued countdown ticks are removed.
        presenter.destory();
        //取消倒计时
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Static, and holding the activity only through a WeakReference, so delayed messages still
     * queued don't keep the activity in memory.
     */
    public static class CountdownTimeHandler extends Handler {
        final WeakReference<ForgetWordActivity> weakReference;

        public CountdownTimeHandler(ForgetWordActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ForgetWordActivity activity = weakReference.get();
            switch (msg.what) {
                case ForgetWordActivity.COUNT_DOWN_CODE:
                    // arg1 holds the seconds to show, which is shown and then decremented.
                    // Starting from 2: shows 2s and queues 1; shows 1s and queues 0; shows 0s,
                    // temp becomes -1, and the same call replaces the text with the retry label
                    // and re-enables the button.
                    int temp = msg.arg1;
                    //修改页面上的倒计时
                    activity.msgCode.setText(String.valueOf(temp--)+"s");
                    //2 判断有没有完成倒计时
                    if (temp >= 0) {
                        //2.1 没有完成，继续发消息，让消息延迟发送
                        Message message = Message.obtain();
                        message.what = ForgetWordActivity.COUNT_DOWN_CODE;
                        message.arg1 = temp;
                        this.sendMessageDelayed(message, ForgetWordActivity.DELAY_MILLIS);
                    } else {
                        //3 2.2 完成了当前的倒计时，就不发消息了；把控件设置为可用
                        activity.msgCode.setText("重新获取验证码");
                        activity.msgCode.setClickable(true);
                    }
                    break;
            }
        }
    }
}
