/*
 * Registers a new account from a phone number, password and SMS code. onClick sends the code
 * request, validates and submits the form, or opens the privacy-policy or user-agreement page;
 * both network calls go through a PresenterImpl whose replies arrive in request. A RegisterBean
 * reply stores the user and chat tokens, starts the SDK and replaces this screen with
 * MainActivity. CountdownTimeHandler is a static Handler that counts a label down one second per
 * message while holding the activity only through a weak reference.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.dormenex.userside.R;
import com.dormenex.userside.app.MyApp;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.RegisterBean;
import com.dormenex.userside.bean.SmsSendBean;
import com.dormenex.userside.bean.UserBean;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.ShareUtils;
import com.dormenex.userside.utils.TimeVerificationCodeUtils;
import com.dormenex.userside.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener,LoginContract.IView {
    private EditText edPhone,edPassword,edVerification;
    private TextView msgCode,tvRegister;
    /**
     * Message what value for a countdown tick; CountdownTimeHandler ignores messages with any
     * other value.
     */
    public static final int COUNT_DOWN_CODE = 10001;
    //延迟
    public static final int DELAY_MILLIS = 1000;
    //最大值 60s
    public static final int MAX_COUNT = 59;
    /**
     * May be null, so onDestroy checks it before clearing messages.
     */
    private CountdownTimeHandler handler;
    private PresenterImpl presenter;
    //已阅读协议
    private AppCompatCheckBox checkbox;
    //隐私政策
    private TextView yinsi;
    //用户协议
    private TextView zhuce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initPresenter() {
            // Attaching the view routes replies to request and fail; onDestroy calls destory.
            presenter=new PresenterImpl();
            presenter.attachView(this);
    }

    @Override
    protected void initView() {
        edPhone=findViewById(R.id.ed_phone);
        edPassword=findViewById(R.id.ed_password);
        edVerification=findViewById(R.id.ed_verification);
        msgCode=findViewById(R.id.msg_code);
        tvRegister=findViewById(R.id.tv_register);
        checkbox=findViewById(R.id.checkbox);
        zhuce=findViewById(R.id.zhuce);
        yinsi=findViewById(R.id.yinsi);
        // The four clickable views share this activity as listener and are told apart by id in
        // onClick.
        msgCode.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        yinsi.setOnClickListener(this);
        zhuce.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.msg_code:
                // Disabled before validation so repeated taps cannot send again; it is re-enabled
                // here only when the phone field is empty.
                msgCode.setClickable(false);
                String phone = edPhone.getText().toString();
                if (TextUtils.isEmpty(phone)){
                    ToastUtil.showLong(getActivity(),"请填写手机号");
                    msgCode.setClickable(true);
                }else {
                    Map<String,String> map=new HashMap<>();
                    map.put("mobile",phone);
                    map.put("event","register");
                    // The SMS request carries the mobile number and event "register"; its
                    // SmsSendBean reply is shown as a toast in request.
                    sms_send(map);
                    TimeVerificationCodeUtils.startTime(msgCode);
                }

                break;
            case R.id.tv_register:
                String phone1 = edPhone.getText().toString();
                String password = edPassword.getText().toString();
                String code = edVerification.getText().toString();

                // Checks run in order phone, password, code, agreement checkbox, and only the
                // first failure is reported.
                if (TextUtils.isEmpty(phone1)){
                    ToastUtil.showLong(getActivity(),"请填写手机号");
                }else {
                    if (TextUtils.isEmpty(password)){
                        ToastUtil.showLong(getActivity(),"请填写密码");
                    }else {
                        if (TextUtils.isEmpty(code)){
                            ToastUtil.showLong(getActivity(),"请填写验证码");
                        }else {
                            if (!checkbox.isChecked()){
                                ToastUtil.showLong(getActivity(),"请勾选并同意隐私协议与用户协议");
                            }else {
                                // The register call sends password, mobile and code, with
                                // RegisterBean as the reply type.
                                Map<String,Object>map=new HashMap<>();
                                map.put("password",password);
                                map.put("mobile",phone1);
                                map.put("code",code);
                                presenter.sendMessage(getActivity(),"api/user/register",map,RegisterBean.class);
                            }
                        }
                    }
                }
                break;
            case R.id.yinsi:
                startActivity(new Intent(getActivity(),AgreementActivity.class).putExtra("text","隐私政策"));
                break;
            case R.id.zhuce:
                startActivity(new Intent(getActivity(),AgreementActivity.class).putExtra("text","用户协议"));
                break;
        }
    }

    @Override
    public void request(Object data) {
        if (data instanceof RegisterBean){
            // Builds a UserBean from the returned user info and saves it through LoginUtils as the
            // logged-in user.
            RegisterBean.DataBean.UserinfoBean userinfo = ((RegisterBean) data).getData().getUserinfo();
            UserBean userBean=new UserBean(userinfo.getId(),userinfo.getUsername(),userinfo.getMobile(),userinfo.getNickname(),userinfo.getAvatar(),userinfo.getToken());
            LoginUtils.saveInfo(getActivity(),userBean);
            // Chat tokens are kept under the "rong" and "rongID" keys.
            ShareUtils.put(getActivity(),"rong",userinfo.getRy_token());
            ShareUtils.put(getActivity(),"rongID",userinfo.getRy_uid());
            //初始化SDK
            MyApp.initSDK();
            // MainActivity is opened and this screen is finished, so Back does not return to the
            // form.
            Intent intent=new Intent();
            intent.setClass(getActivity(), MainActivity.class);
            startActivity(intent);
            tvRegister.setClickable(true);
            finish();
        }

        // A separate check, not an else: each reply is handled by its own type test.
        if (data instanceof SmsSendBean) {
            SmsSendBean bean = (SmsSendBean) data;
            ToastUtil.showLong(getActivity(), bean.getMsg());
        }

    }

    @Override
    public void fail(String error) {
        // Errors use a plain long Toast rather than ToastUtil.
        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();

    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destory();
        // Clears any pending countdown ticks so none are handled after the screen is gone.
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 自定义静态内部类
     * <p>
     * 防止内存泄漏问题
     */
    public static class CountdownTimeHandler extends Handler {
        /**
         * Held weakly so queued delayed messages do not keep the activity alive.
         */
        final WeakReference<RegisterActivity> weakReference;

        public CountdownTimeHandler(RegisterActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegisterActivity registerActivity = weakReference.get();
            // delay-- shows the old value and then decrements, e.g. arg1 1 shows "1s" and reposts
            // 0; arg1 0 shows "0s", delay becomes -1, and the label is reset and made clickable
            // again.
            if (msg.what == COUNT_DOWN_CODE) {
                int delay = msg.arg1;
                registerActivity.msgCode.setText(String.valueOf(delay--) + "s");
                if (delay >= 0) {
                    Message msg2 = Message.obtain();
                    msg2.what = COUNT_DOWN_CODE;
                    msg2.arg1 = delay;
                    sendMessageDelayed(msg2, DELAY_MILLIS);
                } else {
                    registerActivity.msgCode.setText("重新获取验证码");
                    registerActivity.msgCode.setClickable(true);
                }
            }
        }
    }
}
