/*
 * Runs a wallet top-up screen: it fetches the wallet, shows the score and a two-column grid of
 * recharge options, and lets the user type or pick an amount and pay by WeChat or Alipay. Every
 * server call goes through the presenter's sendMessage, and every reply comes back to request,
 * which branches on the reply type. One purchase is therefore a chain: buycion returns an order
 * number, that order goes to wxcoinspay or alcoinspay, and that reply starts the matching payment
 * SDK. A successful payment, reported by the Alipay handler or the WeChat callbacks, sets PayS and
 * refetches the wallet, and the next wallet reply then closes the screen.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.dormenex.userside.R;
import com.dormenex.userside.adapter.MyWalletAdapter;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.BuyCionBean;
import com.dormenex.userside.bean.MyWalletBean;
import com.dormenex.userside.bean.WacherBean;
import com.dormenex.userside.bean.ZFBbean;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.ShareUtils;
import com.dormenex.userside.utils.ToastUtil;
import com.dormenex.userside.zfb.AuthResult;
import com.dormenex.userside.zfb.PayResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, presenter view, adapter item listener and WeChat event handler,
 * so all of those callbacks arrive on this one instance.
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView, MyWalletAdapter.OnItem, IWXAPIEventHandler {

    private TextView allMomey;
    private ImageView back;
    private RecyclerView recycler;
    private PresenterImpl presenter;
    private MyWalletAdapter myWalletAdapter;
    private TextView walletBill;
    private LinearLayout walletGroup;
    private CheckBox walletCheck1;
    private CheckBox walletCheck2;
    private TextView walletRemark;
    private TextView walletSure;
    /**
     * Holds the recharge options from the latest wallet reply, and item() indexes into it by
     * adapter position; the adapter is only built in request together with this list, so the list
     * is set before any option can be tapped.
     */
    private List<MyWalletBean.DataBean.RechargeBean> recharge;
    private TextView walletTx;
    private EditText edLimit;
    private TextView walletLimit;
    private RelativeLayout walletRe;
    private List<RelativeLayout> relativeLayouts = new ArrayList<>();
    private int indexLayout = 0;
    /**
     * Becomes true once a payment succeeds; while it is true, each wallet reply finishes the
     * activity instead of refreshing it.
     */
    private boolean PayS = false;
    private TextView rechargeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clicking either checkbox clears the other, so at most one stays checked; both can end up
        // unchecked, and in that case the order still goes to Alipay because only walletCheck2
        // selects WeChat.
        walletCheck1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                walletCheck2.setChecked(false);
            }
        });
        walletCheck2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                walletCheck1.setChecked(false);
            }
        });
        edLimit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Mirrors every edit into walletTx and, with a yuan sign, into walletLimit, so typed
            // amounts and amounts set by item() both show up; for example, typing 50 shows 50 and
            // ￥50.
            @Override
            public void afterTextChanged(Editable s) {
                walletTx.setText(s.toString());
                walletLimit.setText("￥" + s.toString());
            }
        });
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        allMomey = findViewById(R.id.all_momey);
        back = findViewById(R.id.back);
        recycler = findViewById(R.id.recycler);
        walletBill = findViewById(R.id.wallet_bill);
        walletGroup = findViewById(R.id.wallet_group);
        walletCheck1 = findViewById(R.id.wallet_check_1);
        walletCheck2 = findViewById(R.id.wallet_check_2);
        walletRemark = findViewById(R.id.wallet_remark);
        walletSure = findViewById(R.id.wallet_sure);
        walletTx = findViewById(R.id.wallet_tx);
        edLimit = findViewById(R.id.ed_limit);
        walletLimit = findViewById(R.id.wallet_limit);
        rechargeTv = findViewById(R.id.recharge_tv);
        walletRe = findViewById(R.id.wallet_re);
        walletBill.setOnClickListener(this);
        walletSure.setOnClickListener(this);
        back.setOnClickListener(this);
        rechargeTv.setOnClickListener(this);
        walletRe.setOnClickListener(this);
    }
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * Alipay results posted from the worker thread are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")){
                        // Setting PayS before the refetch makes the coming wallet reply close the
                        // screen.
                        PayS = true;
                        toast();
                        // 支付成功后刷新钱包数据
                        HashMap<String, Object> map = new HashMap<>();
                        presenter.sendMessage(getActivity(), "api/home/mywallet", map, MyWalletBean.class);
                        Log.e(ATG,payResult.toString());
                    } else {
                        Log.e(ATG,payResult.toString());
                    }
                    break;
                }
                // Authorization results are only logged, and neither branch changes any state.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")){
                        Log.e(ATG,resultStatus.toString());
                    } else {
                        // 其他状态值则为授权失败
                        Log.e(ATG,resultStatus.toString());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * These message codes are shared between the payment thread and mHandler; only SDK_PAY_FLAG is
     * posted in this class.
     */
    private static final int SDK_AUTH_FLAG = 2;
    private static final int SDK_PAY_FLAG = 1;

    @Override
    protected void initData() {
        // Sends the wallet fetch with an empty parameter map, and the reply arrives in request as
        // a MyWalletBean.
        LoginUtils.getInfo(getActivity());
        HashMap<String, Object> map = new HashMap<>();
        presenter.sendMessage(getActivity(), "api/home/mywallet", map, MyWalletBean.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.recharge_tv:
                getActivity().startActivity(new Intent(getActivity(), AgreementActivity.class).putExtra("text", "知情同意书"));
                break;
            case R.id.wallet_bill:
                getActivity().startActivity(new Intent(getActivity(), WalletBillActivity.class));
                break;
            case R.id.wallet_re:
                // Makes the amount field focusable and moves focus to it when its surrounding row
                // is tapped.
                edLimit.setFocusable(true);
                edLimit.setFocusableInTouchMode(true);
                edLimit.requestFocus();
                break;
            case R.id.wallet_sure:
                // An empty field stops here with a toast, before any parsing is attempted.
                if (TextUtils.isEmpty(edLimit.getText())) {
                    ToastUtil.showLong(getActivity(), "请输入金额");
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                // The amount is truncated before the range check. For example, "9.99" becomes 9
                // and passes, "8.9" becomes 8 and is rejected, and "2000.5" becomes 2000 and
                // passes. Text that is no number, such as ".", is taken as no amount.
                int i;
                try {
                    i = (int) Double.parseDouble(edLimit.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtil.showLong(getActivity(), "请输入金额");
                    return;
                }
                Log.e(" price=489&type=1", i + "Log.e(\" price=489&type=1\",i);");
                if (i < 9 || i > 2000) {
                    ToastUtil.showLong(getActivity(), "金额范围9-2000");
                    return;
                }
                // The truncated whole amount is sent as price together with type 1, and the reply
                // comes back to request as a BuyCionBean.
                map.put("type", "1");
                map.put("price", i);
                presenter.sendMessage(getActivity(), "api/home/buycion", map, BuyCionBean.class);
                break;
        }
    }

    @Override
    public void request(Object data) {
        Log.e("RetrofitFactory", data.toString());
        // Each reply type advances one step of the purchase chain, and reply types not listed here
        // are ignored.
        if (data instanceof MyWalletBean) {
            MyWalletBean myWalletBean = (MyWalletBean) data;
            recharge = myWalletBean.getData().getRecharge();
            // The score is both shown and stored through ShareUtils under the key Score.
            allMomey.setText("" + myWalletBean.getData().getScore());
            ShareUtils.put(this, "Score", myWalletBean.getData().getScore());
            // The layout manager and adapter are rebuilt on every wallet reply, which replaces any
            // earlier list.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            recycler.setLayoutManager(gridLayoutManager);
            myWalletAdapter = new MyWalletAdapter(getActivity(), recharge);
            myWalletAdapter.setOnItem(this);
            recycler.setAdapter(myWalletAdapter);
            if(PayS){
                finish();
            }
        } else if (data instanceof BuyCionBean) {
            BuyCionBean buyCionBean = (BuyCionBean) data;

            // The order number from buycion is the only parameter sent to the chosen payment
            // endpoint.
            String order_no = buyCionBean.getData().getOrder_no();
            Map<String, Object> map = new HashMap<>();
            map.put("order_no", order_no);
            if (walletCheck2.isChecked()) {
                presenter.sendMessage(getActivity(), "api/home/wxcoinspay", map, WacherBean.class);
            } else {
                presenter.sendMessage(getActivity(), "api/home/alcoinspay", map, ZFBbean.class);
            }

        } else if (data instanceof WacherBean) {
            WacherBean wacherBean = (WacherBean) data;
            // The WeChat reply carries a JSON string whose seven fields fill the PayReq; getString
            // throws on any missing key, and that exception is rethrown unchecked, which ends the
            // call.
            String json = wacherBean.getData();
            JSONObject jsonObject = null;
            String appid1 = null;
            String partnerid = null;
            String prepayid = null;
            String timestamp = null;
            String packages = null;
            String sign = null;
            String noncestr = null;
            try {
                jsonObject = new JSONObject(json);
                appid1 = jsonObject.getString("appid");
                partnerid = jsonObject.getString("partnerid");
                prepayid = jsonObject.getString("prepayid");
                timestamp = jsonObject.getString("timestamp");
                packages = jsonObject.getString("package");
                sign = jsonObject.getString("sign");
                noncestr = jsonObject.getString("noncestr");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            // The API is created and registered with the app id before sendReq is called;
            // handleIntent passes the activity's launch intent to this handler, and WeChat events
            // reach onReq and onResp through it.
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER"); //appid
            iwxapi.handleIntent(getIntent(), this);
            iwxapi.registerApp("WX_APP_ID_PLACEHOLDER");
            PayReq payReq = new PayReq();
            payReq.appId = appid1;
            payReq.partnerId = partnerid;
            payReq.prepayId = prepayid;
            payReq.packageValue = packages;
            payReq.nonceStr = noncestr;
            payReq.timeStamp = timestamp;
            payReq.sign = sign;
            iwxapi.sendReq(payReq);
        } else if (data instanceof ZFBbean) {
            ZFBbean zfBbean = (ZFBbean) data;
            // payV2 runs on a new thread and hands its result map to mHandler under SDK_PAY_FLAG,
            // where a status of 9000 counts as success.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(getActivity());
                    Map<String, String> result = alipay.payV2(zfBbean.getData(), true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 在子线程中调用支付
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }


    @Override
    public void fail(String s) {

    }

    @Override
    public void item(int index) {
        // Copies the tapped option's price into the field; the field's watcher then rewrites
        // walletLimit with the yuan sign, so both displays match the option.
        MyWalletBean.DataBean.RechargeBean rechargeBean = recharge.get(index);
        walletLimit.setText(rechargeBean.getPrice());
        edLimit.setText(rechargeBean.getPrice());
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Any incoming request is treated as a success: PayS is set and the wallet is refetched,
        // so its reply closes the screen.
        PayS = true;
        toast();
        HashMap<String, Object> map = new HashMap<>();
        presenter.sendMessage(getActivity(), "api/home/mywallet", map, MyWalletBean.class);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        //拿到响应信息
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_COMM:
                    //支付错误
                    Toast.makeText(MyWalletActivity.this, "支付错误" + baseResp.errCode, Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    //支付成功
                    PayS = true;
                    toast();
                    // 支付成功后刷新钱包数据
                    HashMap<String, Object> map = new HashMap<>();
                    presenter.sendMessage(getActivity(), "api/home/mywallet", map, MyWalletBean.class);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(MyWalletActivity.this, "用户取消" + baseResp.errCode, Toast.LENGTH_SHORT).show();
                    break; //用户取消
            }
            finish();
        }
    }

    static String ATG = "MyWalletActivity";

    public static void showInputMethod(final Activity activity, final EditText editText) {
        // Asks the input method service to show the keyboard for editText without forcing it.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void toast(){
        // Used by the Alipay handler, onReq and onResp to announce a successful payment.
        Toast.makeText(MyWalletActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
    }
}
