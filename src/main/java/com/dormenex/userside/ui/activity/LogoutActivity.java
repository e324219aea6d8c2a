/*
 * Asks for confirmation before deleting the account, then sends an empty request to
 * api/user/delaccount through the presenter. The answer arrives in request as a PasswordBean. Its
 * message is shown before local data is wiped and exit is called.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dormenex.userside.R;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.PasswordBean;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.ShareUtils;
import com.dormenex.userside.utils.ToastUtil;

import java.util.HashMap;

/**
 * Account deletion: after a confirmation the account is deleted at the server, the saved login and stored
 * values are cleared and the login screen opens.
 */
public class LogoutActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {
    private TextView title;
    private PresenterImpl presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_logout;
    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        title.setText("注销账号");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.logout) {
            // Cancel has no listener, so it only closes the dialog and nothing is sent.
            new AlertDialog.Builder(getActivity())
                    .setMessage("注销后账号的全部信息将被删除，确定注销吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.sendMessage(getActivity(), "api/user/delaccount", new HashMap<String, Object>(), PasswordBean.class);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void request(Object data) {
        if (data instanceof PasswordBean) {
            ToastUtil.showShort(getActivity(), ((PasswordBean) data).getMsg());
            // Local data is cleared only after the server's answer arrives. An error reaches fail,
            // which shows the message and keeps the login and the stored values.
            LoginUtils.clearInfo(getActivity());
            ShareUtils.clear(getActivity());
            // exit() is inherited from BaseActivity and runs only after both stores have been
            // cleared.
            exit();
        }
    }

    @Override
    public void fail(String error) {
        ToastUtil.showShort(getActivity(), error);
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }
}
