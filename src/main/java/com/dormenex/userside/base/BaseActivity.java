package com.dormenex.userside.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dormenex.userside.BaseNoActionBarActivity;
import com.dormenex.userside.bean.SmsSendBean;
import com.dormenex.userside.ui.activity.LoginActivity;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.ShareUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens: onCreate sets the layout, then runs initPresenter, initView and
 * initData in that order.
 */
public abstract class BaseActivity extends BaseNoActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        initPresenter();
        initView();
        initData();
    }

    protected abstract Activity getActivity();

    protected abstract int getLayout();

    protected abstract void initPresenter();

    protected abstract void initView();

    protected abstract void initData();

    /** Asks the server to text a code (mobile, event); its SmsSendBean goes to request(). */
    protected void sms_send(Map<String, String> map) {
        final LoginContract.IView view = this instanceof LoginContract.IView ? (LoginContract.IView) this : null;
        new ModelImpl().sendMessage(this, "api/sms/send", new HashMap<String, Object>(map), SmsSendBean.class, new LoginContract.MyCallBack() {
            @Override
            public void CallBack(Object content) {
                if (view != null) {
                    view.request(content);
                }
            }

            @Override
            public void fail(String msg) {
                if (view != null) {
                    view.fail(msg);
                }
            }
        });
    }

    /** Shows why something is needed; confirming runs onConfirm. */
    protected void remind(String message, final View.OnClickListener onConfirm) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirm.onClick(((AlertDialog) dialog).getButton(which));
                    }
                })
                .show();
    }

    /** Logs out: clears the saved login and stored values and opens the login screen alone. */
    protected void exit() {
        LoginUtils.clearInfo(this);
        ShareUtils.clear(this);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
