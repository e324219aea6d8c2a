/*
 * WeChat opens this screen with the result of a sign-in request. onResp sends the returned code to
 * the server through the presenter. The reply comes back in request or fail, which route onward
 * and close the screen. The screen has no layout of its own and finishes on every path shown, so
 * it never stays in the back stack.
 */
package com.dormenex.userside.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.RegisterBean;
import com.dormenex.userside.bean.UserBean;
import com.dormenex.userside.ui.activity.BindingPhoneActivity;
import com.dormenex.userside.ui.activity.LoginActivity;
import com.dormenex.userside.ui.activity.MainActivity;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives WeChat's sign-in answer (the SDK's convention: package wxapi, class WXEntryActivity), signs in
 * at the server with its code, and opens the main screen, or the phone binding for an account with no phone.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, LoginContract.IView {
    private IWXAPI api;
    private PresenterImpl presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached first, because onResp may run during handleIntent below and
        // already needs it.
        presenter = new PresenterImpl();
        presenter.attachView(this);
        // handleIntent returns false for an Intent that does not come from WeChat, so such a start
        // closes at once.
        api = WXAPIFactory.createWXAPI(this, LoginActivity.WX_APP_ID, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the latest Intent when WeChat reopens the running
        // screen.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests started by WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful sign-in result goes on. A cancelled or denied sign-in, or any other
        // response type, closes quietly.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Map<String, Object> map = new HashMap<>();
            map.put("code", ((SendAuth.Resp) resp).code);
            // The reply is parsed as RegisterBean and delivered to request on success or to fail
            // on error.
            presenter.sendMessage(this, "api/user/wxlogin", map, RegisterBean.class);
        } else {
            finish();
        }
    }

    @Override
    public void request(Object data) {
        if (data instanceof RegisterBean) {
            RegisterBean.DataBean.UserinfoBean userinfo = ((RegisterBean) data).getData().getUserinfo();
            // A null or empty mobile means the account has no phone yet, so it goes to phone
            // binding instead of the main screen.
            if (TextUtils.isEmpty(userinfo.getMobile())) {
                // BindingPhoneActivity reads the saved login and binds the phone with its token.
                LoginUtils.saveInfo(this, new UserBean(userinfo.getId(), userinfo.getUsername(), userinfo.getMobile(), userinfo.getNickname(), userinfo.getAvatar(), userinfo.getToken()));
                startActivity(new Intent(this, BindingPhoneActivity.class));
            } else {
                // An account with a phone gets a full session and goes straight to the main
                // screen.
                LoginActivity.saveSession(this, userinfo);
                startActivity(new Intent(this, MainActivity.class));
            }
            // Finishing in both branches keeps Back from returning to this blank screen.
            finish();
        }
    }

    @Override
    public void fail(String error) {
        // The toast stays visible after the screen finishes.
        ToastUtil.showLong(this, error);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onCreate.
        presenter.destory();
    }
}
