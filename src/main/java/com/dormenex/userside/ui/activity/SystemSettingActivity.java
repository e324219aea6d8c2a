/*
 * Settings screen that wires every row to one click handler, shows the app version, and sends taps
 * to the agreement pages, the system app-settings page, a cache dialog, the password and account
 * pages, or logout. AgreementActivity is told which text to show through the "text" extra.
 * CacheDialog calls back onCall, which clears Glide's memory cache. Logout clears stored login
 * data and shared preferences, calls exit() and then ends the process.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dormenex.userside.R;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.dialog.CacheDialog;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.ShareUtils;
import com.dormenex.userside.utils.ToastUtil;

public class SystemSettingActivity extends BaseActivity implements View.OnClickListener, CacheDialog.Call {


    /**
     * appCode displays the version name, not the version code.
     */
    private TextView title, appCode;
    private ImageView back;
    private RelativeLayout agreementPrivacy, agreementUser, cacheClear, settingLogout, permissions;
    private RelativeLayout settingAccount, settingPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        agreementPrivacy = findViewById(R.id.agreement_privacy);
        agreementUser = findViewById(R.id.agreement_user);
        cacheClear = findViewById(R.id.cache_clear);
        appCode = findViewById(R.id.app_code);
        settingLogout = findViewById(R.id.setting_logout);
        permissions = findViewById(R.id.agreement_permissions);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        settingPassword = findViewById(R.id.setting_password);
        settingAccount = findViewById(R.id.setting_account);
        back.setOnClickListener(this);
        settingAccount.setOnClickListener(this);
        settingPassword.setOnClickListener(this);
        settingLogout.setOnClickListener(this);
        agreementPrivacy.setOnClickListener(this);
        agreementUser.setOnClickListener(this);
        cacheClear.setOnClickListener(this);
        permissions.setOnClickListener(this);
        title.setText("系统设置");
    }

    @Override
    protected void initData() {
        // A version name of "2.1" is shown as "V2.1". If the lookup fails or the name is empty,
        // only "V" is shown.
        String name = getAppVersionName(getActivity());
        appCode.setText("V" + name);
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_system_setting;
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by view id, and an id with no case does nothing.
        switch (v.getId()) {
            case R.id.agreement_privacy:
                startActivity(new Intent(getActivity(), AgreementActivity.class).putExtra("text", "隐私政策"));

                break;
            case R.id.agreement_user:
                startActivity(new Intent(getActivity(), AgreementActivity.class).putExtra("text", "用户协议"));
                break;

            case R.id.agreement_permissions:

                openAppSettings();
                break;

            case R.id.cache_clear:
                // A new dialog is built on each tap with this activity as its callback. Its window
                // is sized to wrap its content and centered before it is shown.
                CacheDialog cacheDialog = new CacheDialog(getActivity(), R.style.HomeDialog);
                Window windows = cacheDialog.getWindow();
                cacheDialog.setCall(this);
                if (windows != null) {
                    WindowManager.LayoutParams attributes = windows.getAttributes();
                    if (attributes != null) {
                        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        attributes.gravity = Gravity.CENTER;
                    }
                }
                cacheDialog.show();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.setting_password:
                startActivity(new Intent(getActivity(), UpDatePasswordActivity.class));
                break;
            case R.id.setting_account:
                startActivity(new Intent(getActivity(), LogoutActivity.class));
                break;
            case R.id.setting_logout:
                // Stored login data and shared preferences are cleared before the process ends.
                // System.exit(0) then terminates the process, so the break after it is not
                // reached.
                LoginUtils.clearInfo(getActivity());
                ShareUtils.clear(getActivity());
                exit();
                System.exit(0);
                break;
        }
    }

    @Override
    public void onCall() {
        // Only Glide's in-memory image cache is cleared; its disk cache is left untouched.
        Glide.get(getActivity()).clearMemory();
        ToastUtil.showLong(getActivity(), "成功清除缓存");

    }

    /**
     * 跳转到当前应用的设置页面
     */
    private void openAppSettings() {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package" URI built from getPackageName() points the details page at this app.
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 如果跳转到应用设置页面失败，则跳转到系统设置页面
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            startActivity(intent);
        }
    }

    /**
     * Reads versionName from PackageManager for the context's own package. An exception is logged
     * and leaves the initial empty string, and a null or empty name also returns "", so the result
     * is never null.
     */
    public String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }
}
