/*
 * Lets the user submit a question in a quick-ask flow that deducts a price. On start it fetches
 * the ask options through the presenter. The submit button opens QuickAskDialog with those
 * options, and the dialog calls quickFinish() with the chosen option's id and price, which sends
 * the question text. A successful submit opens ProblemActivity, subtracts the price from the
 * locally stored Score and closes this screen. A TextWatcher added in onCreate() keeps a character
 * counter current.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.userside.R;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.AskDwBean;
import com.dormenex.userside.bean.IssueBean;
import com.dormenex.userside.dialog.QuickAskDialog;
import com.dormenex.userside.utils.DensityUtil;
import com.dormenex.userside.utils.ShareUtils;
import com.dormenex.userside.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 发起问题
 */
public class IssueActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView, QuickAskDialog.CallQuick {
    private ImageView back;
    private TextView title;
    private RelativeLayout issueRelative;
    private TextView issueNum;
    private EditText issueEd;
    private TextView issueAye;
    private TextView sure;
    private PresenterImpl presenter;
    /**
     * Options from the ask_dw reply; null until that reply arrives, and passed to the dialog as
     * they are.
     */
    private AskDwBean.DataBean askData;
    /**
     * Price of the option last picked in the dialog, kept so that the successful submit reply can
     * deduct it.
     */
    private int pay = 0;

    @Override
    protected int getLayout() {
        return R.layout.activity_issue;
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
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        back.setOnClickListener(this);
        title.setText("快问");
        issueRelative = findViewById(R.id.issue_relative);
        issueNum = findViewById(R.id.issue_num);
        issueEd = findViewById(R.id.issue_ed);
        issueAye = findViewById(R.id.issue_aye);
        sure = findViewById(R.id.sure);
        sure.setOnClickListener(this);
        issueRelative.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        HashMap<String, Object> map = new HashMap<>();
        // Fetched with an empty parameter map as soon as the screen starts.
        presenter.sendMessage(getActivity(), "api/home/ask_dw", map, AskDwBean.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sure:
                QuickAskDialog dialog = new QuickAskDialog(this, R.style.HomeDialog, askData);
                dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
                dialog.setCancelable(true);//点击返回键是否关闭
                dialog.setCallQuick(this);//设置回调
                // The dialog is shown before its window is adjusted; the window is then centred
                // and given a width of 325dp converted to pixels, with its height following its
                // content.
                dialog.show();
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                int dip2px = DensityUtil.dip2px(this, 325);
                window.setLayout(dip2px, ViewGroup.LayoutParams.WRAP_CONTENT);
                // An empty BitmapDrawable replaces the window's own background.
                window.setBackgroundDrawable(new BitmapDrawable());
                break;
            case R.id.issue_relative:
                issueEd.setFocusable(true);
                issueEd.setFocusableInTouchMode(true);
                issueEd.requestFocus();
                showInputMethod(getActivity(), issueEd);
                break;
        }
    }

    @Override
    public void request(Object data) {
        if (data instanceof IssueBean) {
            IssueBean bean = (IssueBean) data;
            Intent intent = new Intent(getActivity(), ProblemActivity.class);
            startActivity(intent);
            // Score is read from local storage, with 0 as the default, and reduced by the stored
            // price: a Score of 100 and a price of 20 store 80.
            int score1 = (int) ShareUtils.get(getActivity(), "Score", 0);
            int score = score1 - pay;
            ShareUtils.put(getActivity(), "Score", score);
            ToastUtil.showLong(getActivity(), bean.getMsg());
            finish();
        } else if (data instanceof AskDwBean) {
            AskDwBean bean = (AskDwBean) data;
            askData = bean.getData();
        }
    }

    @Override
    public void fail(String msg) {
        ToastUtil.showLong(getActivity(), msg);
        // Only this exact message opens the wallet; any other failure just shows its message.
        if (msg.equals("金币不足")) {
            Intent intent = new Intent(getActivity(), MyWalletActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }

    @Override
    public void quickFinish(int id, int price) {
        String s = issueEd.getText().toString();
        // The price is stored even when the text is empty and nothing is sent, so the next
        // successful submit deducts whichever price was chosen last.
        pay = price;
        if (!TextUtils.isEmpty(s)) {
            Map<String, Object> map = new HashMap<>();
            map.put("ask", s);
            // dwid is the option id reported by the dialog.
            map.put("dwid", id);
            presenter.sendMessage(getActivity(), "api/home/submit_ask", map, IssueBean.class);
        } else {
            ToastUtil.showLong(getActivity(), "请填写您的问题");
        }
    }

    /**
     * 只是弹出输入法
     */
    public static void showInputMethod(final Activity mContext, final EditText ed) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(ed, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // issueEd must already be bound when super.onCreate returns, because the watcher is
        // attached right after it.
        issueEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length over 1000: 12 characters give 12/1000. The
                // text itself isn't cut at 1000 here.
                int length = s.toString().length();
                issueNum.setText(length + "/1000");
            }
        });
    }
}
