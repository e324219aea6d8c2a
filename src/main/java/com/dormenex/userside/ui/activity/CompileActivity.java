/*
 * Loads the user's profile into four text rows, opens a dialog for whichever row is tapped, and
 * writes the chosen value back one field at a time. The profile request in initData and every save
 * go through the same presenter, and both kinds of answer arrive in request, told apart by their
 * bean type. After a successful save the profile is fetched again, so the rows end up showing what
 * the server returned rather than what the dialog produced.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormenex.userside.R;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.MyInfoBean;
import com.dormenex.userside.bean.PasswordBean;
import com.dormenex.userside.dialog.AddressDialog;
import com.dormenex.userside.dialog.BirthdayDialog;
import com.dormenex.userside.dialog.CompileGenderDialog;
import com.dormenex.userside.dialog.CompileNicknameDialog;
import com.dormenex.userside.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Profile editor: nickname, gender, birthday and region, each chosen in its dialog and saved at the server.
 */
public class CompileActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView,
        CompileNicknameDialog.CallBackCompile, CompileGenderDialog.CallBackGender,
        BirthdayDialog.CallBackBirthday, AddressDialog.CallBackAddress {
    private TextView title, compileNickname, compileGender, compileBirthday, compileAddress;
    private PresenterImpl presenter;
    // 0 female, 1 male, as MineFragment and CompileGenderDialog read it
    private int gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_compile;
    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        title.setText("编辑资料");
        compileNickname = findViewById(R.id.compile_nickname);
        compileGender = findViewById(R.id.compile_gender);
        compileBirthday = findViewById(R.id.compile_birthday);
        compileAddress = findViewById(R.id.compile_address);
        findViewById(R.id.back).setOnClickListener(this);
        compileNickname.setOnClickListener(this);
        compileGender.setOnClickListener(this);
        compileBirthday.setOnClickListener(this);
        compileAddress.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        presenter.sendMessage(getActivity(), "api/home/myinfo", new HashMap<String, Object>(), MyInfoBean.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.compile_nickname:
                CompileNicknameDialog nicknameDialog = new CompileNicknameDialog(getActivity(), R.style.HomeDialog, 1);
                nicknameDialog.setCallBackCompile(this);
                nicknameDialog.show();
                break;
            case R.id.compile_gender:
                // The dialog receives the last loaded gender as its starting choice, which is 0
                // before any profile answer has come in.
                CompileGenderDialog genderDialog = new CompileGenderDialog(getActivity(), R.style.HomeDialog, gender);
                genderDialog.setCallBackGender(this);
                genderDialog.show();
                break;
            case R.id.compile_birthday:
                BirthdayDialog birthdayDialog = new BirthdayDialog(getActivity(), R.style.HomeDialog);
                birthdayDialog.setCallBackBirthday(this);
                birthdayDialog.show();
                break;
            case R.id.compile_address:
                AddressDialog addressDialog = new AddressDialog(getActivity(), R.style.HomeDialog);
                addressDialog.setCallBackAddress(this);
                addressDialog.show();
                break;
        }
    }

    /**
     * Each call sends exactly one key to api/user/profile, so changing two fields means two
     * separate requests. The answer is parsed as PasswordBean, the type request checks for in its
     * save branch.
     */
    private void save(String key, String value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        presenter.sendMessage(getActivity(), "api/user/profile", map, PasswordBean.class);
    }

    @Override
    public void finishCompile(int id, String content) {
        save("nickname", content);
    }

    @Override
    public void finishGender(String content) {
        // The gender text is sent exactly as the dialog returned it; this screen reads gender back
        // as an int only from the next profile load.
        save("gender", content);
    }

    @Override
    public void finishBirthday(String content) {
        save("birthday", content);
    }

    @Override
    public void finishAddress(String content) {
        save("area", content);
    }

    @Override
    public void request(Object data) {
        // Profile answer branch. For example, gender 1 is stored in the field and the row shows 男;
        // any value other than 0 shows 男.
        if (data instanceof MyInfoBean) {
            MyInfoBean.DataBean info = ((MyInfoBean) data).getData();
            gender = info.getGender();
            compileNickname.setText(info.getNickname());
            compileGender.setText(gender == 0 ? "女" : "男");
            compileBirthday.setText(info.getBirthday());
            compileAddress.setText(info.getArea());
        } else if (data instanceof PasswordBean) {
            // Save answer branch: the server's message is shown, then initData reloads the profile
            // so the rows and the stored gender match the server. Whatever reaches fail only shows
            // a toast and changes no row.
            ToastUtil.showShort(getActivity(), ((PasswordBean) data).getMsg());
            initData();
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
        // Runs after super.onDestroy and releases the presenter created in initPresenter.
        presenter.destory();
    }
}
