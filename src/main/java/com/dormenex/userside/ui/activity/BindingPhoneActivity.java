/*
 * Collects a phone number, password and SMS code and posts them to api/user/wxbindmobile through
 * the presenter, whose parsed replies come back to request or fail. The code button disables
 * itself, asks for an SMS and starts a countdown on the same view; an SmsSendBean reply is only
 * shown as a toast. A BindingBean reply updates and saves the stored login, keeps the two returned
 * tokens, calls MyApp.initSDK and moves to MainActivity. Leaving by the back key or coming back
 * through onRestart clears the stored login.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormenex.userside.R;
import com.dormenex.userside.app.MyApp;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.BindingBean;
import com.dormenex.userside.bean.SmsSendBean;
import com.dormenex.userside.bean.UserBean;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.ShareUtils;
import com.dormenex.userside.utils.TimeVerificationCodeUtils;
import com.dormenex.userside.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Binds a phone number to the signed-in account. On success it stores the returned tokens, opens
 * MainActivity and closes.
 */
public class BindingPhoneActivity extends BaseActivity implements LoginContract.IView, View.OnClickListener {

    private EditText edPhone;
    private EditText edPassword;
    private EditText edVerification;
    private TextView msgCode;
    private TextView tvRegister;
    private PresenterImpl presenter;
    private CountdownTimeHandler handler;
    /**
     * These are the message id, the tick interval in milliseconds and the start value used by
     * CountdownTimeHandler. Starting from 59, the view counts down from 59s to 0s in 60 ticks
     * about a second apart.
     */
    public static final int COUNT_DOWN_CODE = 10001;
    public static final int DELAY_MILLIS = 1000;
    public static final int MAX_COUNT = 59;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return to this screen after it was stopped wipes the saved login info.
        LoginUtils.clearInfo(getActivity());
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_binding_phone;
    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        edPhone = findViewById(R.id.ed_phone);
        edPassword = findViewById(R.id.ed_password);
        edVerification = findViewById(R.id.ed_verification);
        msgCode = findViewById(R.id.msg_code);
        tvRegister = findViewById(R.id.tv_register);
        msgCode.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected Activity getActivity() {
        return this;
    }


    @Override
    public void request(Object o) {
        if (o instanceof SmsSendBean){
            SmsSendBean ssb= (SmsSendBean) o;
            ToastUtil.showLong(getActivity(),ssb.getMsg());
        } else if (o instanceof BindingBean){
            // Only the token and phone of the saved UserBean are replaced; its other fields are
            // kept.
            BindingBean.DataBean data = ((BindingBean) o).getData();
            UserBean info = LoginUtils.getInfo(getActivity());
            info.setToken(data.getToken());
            info.setPhone(data.getMobile());
            LoginUtils.saveInfo(getActivity(), info);
            // Both tokens are stored before MyApp.initSDK runs, so anything it reads from these
            // keys sees the new values.
            ShareUtils.put(getActivity(),"rong",data.getRy_token()); //融云token 保存
            ShareUtils.put(getActivity(),"rongID",data.getRy_uid()); //融云id 保存
            MyApp.initSDK();
            startActivity(new Intent(getActivity(), MainActivity.class));
            finish();
        }
    }

    @Override
    public void fail(String error) {
        ToastUtil.showShort(getActivity(),error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.msg_code) {
            // The button is disabled at once so repeated taps send no second request. It is
            // re-enabled below only when the phone field is empty.
            msgCode.setClickable(false);
            String phone = edPhone.getText().toString();
            if (TextUtils.isEmpty(phone)){
                ToastUtil.showLong(getActivity(),"请填写手机号");
                msgCode.setClickable(true);
            }else {
                Map<String,String> map = new HashMap<>();
                map.put("mobile",phone);
                map.put("event","register");
                sms_send(map);
                // The countdown starts as soon as the request is sent, without waiting for the
                // server's reply.
                TimeVerificationCodeUtils.startTime(msgCode);
            }

        } else if (id == R.id.tv_register) {
            // No field is checked before sending, so an empty field goes out as an empty string.
            String phone = edPhone.getText().toString();
            String pass = edPassword.getText().toString();
            String verity = edVerification.getText().toString();
            Map<String,Object> map = new HashMap<>();
            map.put("phone",phone);
            map.put("pass",pass);
            map.put("code",verity);
            presenter.sendMessage(getActivity(),"api/user/wxbindmobile",map,BindingBean.class);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the saved login, finishes the screen and consumes the event. Other keys
        // return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LoginUtils.clearInfo(getActivity());
            finish();
            return true;
        }
        return false;
    }


    /**
     * Counts down on the code button, starting from the value in msg.arg1 and posting itself again
     * every DELAY_MILLIS.
     */
    public static class CountdownTimeHandler extends Handler {
        /**
         * Held weakly so pending messages do not keep a finished activity alive.
         */
        final WeakReference<BindingPhoneActivity> weakReference;

        public CountdownTimeHandler(BindingPhoneActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BindingPhoneActivity activity = weakReference.get();
            if (msg.what == COUNT_DOWN_CODE) {
                int count = msg.arg1;
                activity.msgCode.setText(String.valueOf(count)+"s");
                count--;
                // For example, arg1 = 1 shows 1s and posts 0. Then arg1 = 0 shows 0s, count
                // becomes -1, and the button text and clickability are restored instead of posting
                // again.
                if (count >= 0) {
                    Message message = Message.obtain();
                    message.what = COUNT_DOWN_CODE;
                    message.arg1 = count;
                    sendMessageDelayed(message, DELAY_MILLIS);
                } else {
                    activity.msgCode.setText("重新获取验证码");
                    activity.msgCode.setClickable(true);
                }
            }
        }
    }

}
