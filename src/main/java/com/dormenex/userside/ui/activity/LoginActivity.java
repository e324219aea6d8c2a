/*
 * Validates the phone and password fields, posts them to api/user/login through the presenter, and
 * on success stores the session and moves to MainActivity. The WeChat button only sends an
 * authorization request from this screen and does not handle the result here. saveSession is
 * static and needs only a Context, so it works without an instance of this screen.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormenex.userside.R;
import com.dormenex.userside.app.MyApp;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.RegisterBean;
import com.dormenex.userside.bean.UserBean;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.ShareUtils;
import com.dormenex.userside.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Phone and password login, with WeChat sign-in; the WeChat answer comes back to wxapi.WXEntryActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {
    /**
     * The same id is used both to create the WeChat API object and to register the app.
     */
    public static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";
    private EditText edPhone, edPassword;
    private TextView tvLogin;
    private PresenterImpl presenter;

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
        edPhone = findViewById(R.id.ed_phone);
        edPassword = findViewById(R.id.ed_password);
        tvLogin = findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.forget).setOnClickListener(this);
        findViewById(R.id.yinsi).setOnClickListener(this);
        findViewById(R.id.zhuce).setOnClickListener(this);
        findViewById(R.id.wx_login).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                String phone = edPhone.getText().toString();
                String password = edPassword.getText().toString();
                // The phone is checked before the password, so when both are empty only the phone
                // prompt shows. Nothing is trimmed, so a field holding only spaces passes the
                // check.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showLong(getActivity(), "请填写手机号");
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtil.showLong(getActivity(), "请填写密码");
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("mobile", phone);
                    map.put("password", password);
                    // The login answer is parsed as RegisterBean, the type request looks for.
                    presenter.sendMessage(getActivity(), "api/user/login", map, RegisterBean.class);
                }
                break;
            case R.id.tv_register:
                startActivity(new Intent(getActivity(), RegisterActivity.class));
                break;
            case R.id.forget:
                startActivity(new Intent(getActivity(), ForgetWordActivity.class));
                break;
            case R.id.yinsi:
                startActivity(new Intent(getActivity(), AgreementActivity.class).putExtra("text", "隐私政策"));
                break;
            case R.id.zhuce:
                startActivity(new Intent(getActivity(), AgreementActivity.class).putExtra("text", "用户协议"));
                break;
            case R.id.wx_login:
                // The API object is created and registered again on every tap. If WeChat is not
                // installed, the tap ends at the toast and no request is sent.
                IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), WX_APP_ID, false);
                api.registerApp(WX_APP_ID);
                if (!api.isWXAppInstalled()) {
                    ToastUtil.showShort(getActivity(), "请先安装微信");
                    break;
                }
                SendAuth.Req req = new SendAuth.Req();
                // Requests the user-info scope; the state value "login" is sent with the request
                // and returned with the answer.
                req.scope = "snsapi_userinfo";
                req.state = "login";
                api.sendReq(req);
                break;
        }
    }

    @Override
    public void request(Object data) {
        if (data instanceof RegisterBean) {
            // The session is stored before MainActivity opens, and finish then removes this screen
            // so going back does not return to the login form.
            saveSession(getActivity(), ((RegisterBean) data).getData().getUserinfo());
            startActivity(new Intent(getActivity(), MainActivity.class));
            finish();
        }
    }

    /**
     * Saves the session as RegisterActivity does: the login through LoginUtils, then the chat token and id.
     */
    public static void saveSession(Context context, RegisterBean.DataBean.UserinfoBean userinfo) {
        // The UserBean constructor takes id, username, mobile, nickname, avatar and token, in that
        // order.
        UserBean userBean = new UserBean(userinfo.getId(), userinfo.getUsername(), userinfo.getMobile(), userinfo.getNickname(), userinfo.getAvatar(), userinfo.getToken());
        LoginUtils.saveInfo(context, userBean);
        ShareUtils.put(context, "rong", userinfo.getRy_token());
        ShareUtils.put(context, "rongID", userinfo.getRy_uid());
        // This runs only after both chat values have been written.
        MyApp.initSDK();
    }

    @Override
    public void fail(String error) {
        ToastUtil.showLong(getActivity(), error);
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }
}
