/*
 * Shows one quick question with its counselor answers, plays an answer's voice recording, and lets
 * the user start a paid voice call with an answering counselor or an official one. Every presenter
 * reply comes back through request(Object), which branches on the bean type. A call is therefore a
 * chain: the ConsumeDialog callback asks getuserinfos, whose NewWelfareBean reply asks lmfind,
 * whose LiveFindBean reply opens either ExecuteDialog or BuyTimeDialog; a purchase reply
 * (IMTimeBean) asks lmtimelist and lmfind again. callID, nickname and dialogDoctorBean hold the
 * counselor being called, listTime and liveTime hold purchase specs and remaining time, and
 * category with lid picks the rating endpoint once playback ends or the call screen returns.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alex.voice.SPlayer;
import com.alex.voice.listener.PlayerListener;
import com.alex.voice.player.SMediaPlayer;
import com.dormenex.userside.R;
import com.dormenex.userside.adapter.ProblemAnswerAdapter;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.base.RetrofitManager;
import com.dormenex.userside.bean.AskInfoBean;
import com.dormenex.userside.bean.BuyTimeBean;
import com.dormenex.userside.bean.DialogDoctorBean;
import com.dormenex.userside.bean.IMTimeBean;
import com.dormenex.userside.bean.LiveFindBean;
import com.dormenex.userside.bean.NewWelfareBean;
import com.dormenex.userside.bean.ProblemEvaluateBean;
import com.dormenex.userside.bean.SearchBean;
import com.dormenex.userside.bean.UserBean;
import com.dormenex.userside.dialog.BuyTimeDialog;
import com.dormenex.userside.dialog.ConsumeDialog;
import com.dormenex.userside.dialog.EvaluateDialog;
import com.dormenex.userside.dialog.ExecuteDialog;
import com.dormenex.userside.dialog.OfficialDialog;
import com.dormenex.userside.ui.service.FloatingVideoService;
import com.dormenex.userside.util.PermissionInterceptor;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.TimeUtils;
import com.dormenex.userside.utils.ToastUtil;
import com.dormenex.userside.view.test.MEIZU;
import com.dormenex.userside.view.test.MIUI;
import com.dormenex.userside.view.test.PermissionUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import com.dormenex.userside.RongCallKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快问里解答
 */
public class ProblemAnswerActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView, EvaluateDialog.CallEvaluate, OfficialDialog.CallOfficial, ConsumeDialog.CallBack, ExecuteDialog.CallExecute, BuyTimeDialog.CallBack {

    private String TAG = this.getClass().getName();
    private RecyclerView recycler;
    private ImageView back;
    private PresenterImpl presenter;
    /**
     * Filled from each askinfo reply and handed to the adapter; positions in adapter callbacks
     * index into this same list, so it is cleared and refilled in place rather than replaced.
     */
    private List<AskInfoBean.DataBean.AnswerBean> answerAll = new ArrayList<>();
    private ProblemAnswerAdapter problemAnswerAdapter;
    private TextView itemContent;
    private TextView itemStatus;
    private TextView title;
    private TextView official;
    /**
     * Holds the URL of the recording last played, taken from the answer's answer_info.
     */
    private String fileName = "";
    private List<SearchBean.DataBeanX.DataBean> dataBeanAll = new ArrayList<>();
    /**
     * Defaults to 0 when the launching Intent carries no "ask_id" extra, and that 0 is then sent
     * as askid.
     */
    private int ask_id;
    /**
     * "录音" after a voice answer starts playing, "连麦" when a call is started or returns;
     * evaluateFinish reads it to choose docomment or dolmlogcom.
     */
    private String category = "";
    private ConsumeDialog consumeDialog;
    /**
     * One instance is reused for every call; each counselor selection overwrites its id, avatar,
     * price, intro and name, and later replies add is_newp, time left and the spec list.
     */
    private DialogDoctorBean dialogDoctorBean = new DialogDoctorBean();
    /**
     * The counselor id sent as "cid" to lmtimelist, lmfind and newplms, and as "ouid" to
     * buylmtime.
     */
    private int callID;
    private String nickname;
    /**
     * Copied from the latest lmfind reply; finishBuyTime action 2 refuses to call while it is 0.
     */
    private int liveTime = 0;
    /**
     * Call record id returned by the call screen, sent with a call rating.
     */
    private String lid = "";
    /**
     * Time purchase specs for the current counselor, refilled on each BuyTimeBean reply; an empty
     * list blocks starting a call.
     */
    private List<BuyTimeBean.DataBean.ListBean> listTime = new ArrayList<>();
    private TextView time;
    private TextView money;
    /**
     * Set on a voice tap and read later by the permission callback, the playback completion
     * handler and evaluateFinish.
     */
    private AskInfoBean.DataBean.AnswerBean answerBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both listeners are set on problemAnswerAdapter, so it must already exist when this runs.
        problemAnswerAdapter.setOnItemLiveCall(new ProblemAnswerAdapter.OnItemLiveCall() {
            @Override
            public void itemVoiceLiveCall(int position) {
                // The answer names its counselor and carries that counselor's price.
                AskInfoBean.DataBean.AnswerBean answer = answerAll.get(position);
                // Copies the answering counselor into the shared call state, the same fields
                // officialFinish fills from an official consultant.
                callID = answer.getZxs_id();
                nickname = answer.getNickname();
                dialogDoctorBean.setDoctorID(callID);
                dialogDoctorBean.setPath(answer.getAvatar());
                dialogDoctorBean.setVoice_call_price(answer.getVoice_call_price());
                dialogDoctorBean.setDesc(answer.getIntro());
                dialogDoctorBean.setName(nickname);
                LoginUtils.getInfo(getActivity());
                // showLiveWindow may only open the overlay settings page and return, yet the spec
                // list is still requested below, so listTime is ready when the user retries.
                showLiveWindow();
                Map<String, Object> map1 = new HashMap<>();
                map1.put("cid", callID);
                presenter.sendMessage(getActivity(), "api/home/lmtimelist", map1, BuyTimeBean.class);
            }
        });
        problemAnswerAdapter.setOnItemVoice(new ProblemAnswerAdapter.OnItemVoice() {
            @Override
            public void itemVoice(int position) {
                // Stored in a field because the permission result arrives asynchronously and must
                // still know which answer was tapped.
                answerBean = answerAll.get(position);
                permissions(position);
            }
        });
    }

    /**
     * Requests microphone and storage access before playing an answer; the interceptor's message
     * explains the purpose to the user.
     */
    private void permissions(int position) {
        PermissionInterceptor interceptor = new PermissionInterceptor();
        interceptor.setMessage2("，用于读取、存储或播放咨询师的语音");
        XXPermissions.with(getActivity())
                .permission("android.permission.RECORD_AUDIO")
                .permission("android.permission.READ_EXTERNAL_STORAGE")
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .interceptor(interceptor)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant (all == false) does nothing: no playback and no toast.
                        if (all) {
                            if (TextUtils.isEmpty(answerBean.getAnswer_info())) {
                                ToastUtil.showLong(getActivity(), "咨询师没有上传录音");
                            } else {
                                category = "录音";
                                fileName = answerBean.getAnswer_info();
                                // playByUrl loads the URL first; playback and the adapter's
                                // playing state start only in LoadSuccess.
                                SPlayer.instance().playByUrl(getActivity(), fileName, new PlayerListener() {
                                    @Override
                                    public void LoadSuccess(SMediaPlayer splayer) {
                                        splayer.start();
                                        // Tells the adapter which row is playing so it can show
                                        // that state; stopVoice below clears it.
                                        problemAnswerAdapter.startVoice(position);
                                    }

                                    @Override
                                    public void Loading(SMediaPlayer splayer, int progress) {
                                        Log.e("MainActivity", progress + "%");
                                    }

                                    @Override
                                    public void onCompletion(SMediaPlayer splayer) {
                                        Log.e("MainActivity", "播放完成");
                                        ToastUtil.showLong(getActivity(), "播放完成");
                                        problemAnswerAdapter.stopVoice();
                                        // Finishing the recording opens the evaluation screen with
                                        // the answer passed as "data".
                                        startActivity(new Intent(getActivity(), ProblemEvaluateActivity.class).putExtra("type", "快问评价").putExtra("data", answerBean));
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        // A failed load or playback resets the row's playing
                                        // state, so the row does not keep showing as playing.
                                        problemAnswerAdapter.stopVoice();
                                        ToastUtil.showLong(getActivity(), "播放失败");
                                        Log.e("MainActivity", "e-------" + e.toString());
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never is true when the user chose not to be asked again; only then does
                        // the system permission page open.
                        if (never) {
                            Log.e(TAG, "onDenied：被永久拒绝授权，请手动授予权限 ");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(getActivity(), permissions);
                        } else {
                            Log.e(TAG, "onDenied: 权限获取失败");
                        }
                    }
                });
    }

    @Override
    protected void initPresenter() {
        // Must run before initData, which sends its requests through this presenter; the view is
        // attached so replies reach request and fail.
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        recycler = findViewById(R.id.recycler);
        itemContent = findViewById(R.id.item_content);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        title.setText("快问");
        itemStatus = findViewById(R.id.item_status);
        official = findViewById(R.id.official);
        time = findViewById(R.id.time);
        money = findViewById(R.id.money);
        back.setOnClickListener(this);
        // back and official are the only views routed to onClick.
        official.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The adapter is created here, after initView has found the RecyclerView.
        problemAnswerAdapter = new ProblemAnswerAdapter(getActivity());
        recycler.setAdapter(problemAnswerAdapter);
        ask_id = getIntent().getIntExtra("ask_id", 0);
        Map<String, Object> map = new HashMap<>();
        map.put("askid", ask_id);
        // Two independent requests: the question with its answers, and the official consultants
        // list (is_xzs = 1); replies may arrive in either order.
        presenter.sendMessage(getActivity(), "api/home/askinfo", map, AskInfoBean.class);
        HashMap<String, Object> map1 = new HashMap<>();
        map1.put("is_xzs", "1");
        presenter.sendMessage(getActivity(), "api/home/counList", map1, SearchBean.class);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen, for example after the evaluation screen, reloads the
        // question so the answer count and answers are current.
        Map<String, Object> map = new HashMap<>();
        map.put("askid", ask_id);
        presenter.sendMessage(getActivity(), "api/home/askinfo", map, AskInfoBean.class);
        Map<String, Object> map1 = new HashMap<>();
        // The official consultants are asked for again, as in initData.
        map1.put("is_xzs", "1");
        presenter.sendMessage(getActivity(), "api/home/counList", map1, SearchBean.class);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_problem_answer;
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the official button are handled; other ids fall through.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.official:
                // Built from dataBeanAll as it is now; before the counList reply arrives the list
                // is empty.
                OfficialDialog officialDialog = new OfficialDialog(getActivity(), R.style.HomeDialog, dataBeanAll);
                officialDialog.setCanceledOnTouchOutside(true);
                officialDialog.setCancelable(true);
                officialDialog.setCallOfficial(this);
                officialDialog.show();
                // Gravity, full width and an empty background are applied after show(), turning
                // the dialog into a bottom sheet.
                Window dialogWindow = officialDialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialogWindow.setBackgroundDrawable(new BitmapDrawable());
                break;
        }
    }

    @Override
    public void request(Object o) {
        // Dispatches on the reply's runtime type; a type with no branch is ignored.
        if (o instanceof AskInfoBean) {
            AskInfoBean askInfoBean = (AskInfoBean) o;
            AskInfoBean.DataBean.AskBean bean = askInfoBean.getData().getAsk();
            itemContent.setText(bean.getInfo());
            // add_time is parsed as a long before being turned into an elapsed-time text; a
            // non-numeric value throws NumberFormatException here.
            String time1 = TimeUtils.getInstance().getTimeGap(Long.parseLong(bean.getAdd_time()));
            time.setText(time1);
            money.setText(bean.getAsk_price());
            // Shows the number of answers so far followed by "解答".
            itemStatus.setText(bean.getAnwser_now_num() + "解答");
            List<AskInfoBean.DataBean.AnswerBean> answer = askInfoBean.getData().getAnswer();
            // Clearing before addAll keeps one copy of each answer when askinfo is reloaded in
            // onRestart.
            if (answerAll.size() != 0) {
                answerAll.clear();
            }
            answerAll.addAll(answer);
            problemAnswerAdapter.setAnswer(answerAll);
        } else if (o instanceof SearchBean) {
            SearchBean searchBean = (SearchBean) o;
            List<SearchBean.DataBeanX.DataBean> data = searchBean.getData().getData();
            // Each counList reply replaces what dataBeanAll held.
            dataBeanAll.clear();
            dataBeanAll.addAll(data);
        } else if (o instanceof ProblemEvaluateBean) {
            ProblemEvaluateBean problemEvaluateBean = (ProblemEvaluateBean) o;
            ToastUtil.showLong(getActivity(), problemEvaluateBean.getMsg());
        } else if (o instanceof NewWelfareBean) {
            NewWelfareBean newWelfareBean = (NewWelfareBean) o;
            // Stores is_newp on the shared bean and, in the same step, asks lmfind for the time
            // left with callID.
            int is_newp = newWelfareBean.getData().getIs_newp();
            dialogDoctorBean.setIs_newp(is_newp);
            Map<String, Object> map1 = new HashMap<>();
            map1.put("cid", callID);
            presenter.sendMessage(getActivity(), "api/lives/lmfind", map1, LiveFindBean.class);
        } else if (o instanceof LiveFindBean) {
            LiveFindBean liveFindBean = (LiveFindBean) o;
            int time = liveFindBean.getData().getTime();
            // The reply holds the whole time left with this counselor.
            dialogDoctorBean.setBugTime(time);
            liveTime = time;
            // Only this exact message opens ExecuteDialog; any other message, including any
            // wording change on the server, takes the purchase branch.
            if (liveFindBean.getMsg().equals("满足连麦条件")) {
                ExecuteDialog executeDialog = new ExecuteDialog(getActivity(), R.style.HomeDialog, dialogDoctorBean);
                executeDialog.setCallExecute(ProblemAnswerActivity.this);
                Window window = executeDialog.getWindow();
                if (null != window) {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    if (null != layoutParams) {
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.gravity = Gravity.CENTER;

                    }
                }
                executeDialog.show();
            } else {
                // With no specs yet, this reply only requests them and shows no dialog; the
                // BuyTimeBean reply just refills listTime, so the user has to start again to see
                // BuyTimeDialog.
                if (listTime.size() == 0) {
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("cid", callID);
                    presenter.sendMessage(getActivity(), "api/home/lmtimelist", map1, BuyTimeBean.class);
                } else {
                    // BuyTimeDialog gets listTime and dialogDoctorBean, and its choice comes back
                    // through finishBuyTime.
                    BuyTimeDialog buyTimeDialog = new BuyTimeDialog(getActivity(), R.style.HomeDialog, listTime, dialogDoctorBean);
                    buyTimeDialog.setCallBack(ProblemAnswerActivity.this);
                    Window window = buyTimeDialog.getWindow();
                    if (null != window) {
                        WindowManager.LayoutParams layoutParams = window.getAttributes();
                        if (null != layoutParams) {
                            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                            layoutParams.gravity = Gravity.BOTTOM;

                        }
                    }
                    buyTimeDialog.show();
                }
            }
        } else if (o instanceof IMTimeBean) {
            // A finished purchase (buylmtime reply) refreshes the specs and then re-runs lmfind,
            // whose reply goes through the LiveFindBean branch again with the new time.
            Map<String, Object> map1 = new HashMap<>();
            map1.put("cid", callID);
            presenter.sendMessage(getActivity(), "api/home/lmtimelist", map1, BuyTimeBean.class);
            Map<String, Object> map2 = new HashMap<>();
            map2.put("cid", callID);
            presenter.sendMessage(getActivity(), "api/lives/lmfind", map2, LiveFindBean.class);
        } else if (o instanceof BuyTimeBean) {
            // The time specs of the counselor being called replace the old ones.
            List<BuyTimeBean.DataBean.ListBean> list = ((BuyTimeBean) o).getData().getList();
            listTime.clear();
            listTime.addAll(list);
            // The same list is copied into dialogDoctorBean so the dialogs can show the specs.
            dialogDoctorBean.setList(list);
        }
    }

    @Override
    public void fail(String message) {
        // Any failed presenter request only shows its message; nothing is retried and no state is
        // reset.
        ToastUtil.showShort(getActivity(), message);
    }

    @Override
    protected Activity getActivity() {
        return ProblemAnswerActivity.this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops the recording, if one is playing, and resets the playing row.
        if (SPlayer.instance().isPlaying()) {
            SPlayer.instance().stop();
            problemAnswerAdapter.stopVoice();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter when the activity is destroyed.
        presenter.destory();
    }

    @Override
    public void evaluateFinish(Map<String, Object> map) {
        // category picks the endpoint. "连麦" (set when a call returns) rates the call by lid; anything
        // else rates the voice answer and needs answerBean to have been set by a voice tap.
        if (category.equals("连麦")) {
            // The call record id from onActivityResult goes with the rating.
            map.put("lid", lid);
            presenter.sendMessage(getActivity(), "api/home/dolmlogcom", map, ProblemEvaluateBean.class);
        } else {
            // The answer's order id keys the voice-answer rating.
            map.put("order_no", answerBean.getOrder_id());
            presenter.sendMessage(getActivity(), "api/home/docomment", map, ProblemEvaluateBean.class);
        }
    }

    @Override
    public void officialFinish(int position) {
        // position indexes dataBeanAll, the list the dialog was built from.
        SearchBean.DataBeanX.DataBean dataBean = dataBeanAll.get(position);
        nickname = dataBean.getNickname();
        callID = dataBean.getId();
        dialogDoctorBean.setDoctorID(callID);
        dialogDoctorBean.setPath(dataBean.getAvatar());
        dialogDoctorBean.setVoice_call_price(dataBean.getVoice_call_price());
        dialogDoctorBean.setDesc(dataBean.getIntro());
        dialogDoctorBean.setName(nickname);
        // As with the answer call path, the spec list is requested even if showLiveWindow only
        // sends the user to settings.
        showLiveWindow();
        Map<String, Object> map1 = new HashMap<>();
        map1.put("cid", callID);
        presenter.sendMessage(getActivity(), "api/home/lmtimelist", map1, BuyTimeBean.class);
    }

    /**
     * Shows ConsumeDialog only when drawing over other apps is allowed. From Android M the system
     * setting is checked; before M only MIUI is checked, and other systems show the dialog
     * straight away.
     */
    private void showLiveWindow() {
        // 检测是否开启显示在其他应用程序的上层（悬浮窗）权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) {
                Toast.makeText(getApplicationContext(), "请开启悬浮窗权限", Toast.LENGTH_LONG).show();
                if (MEIZU.isMeizuFlymeOS()) {
                    // On Flyme the settings Intent is sent without the package Uri; elsewhere it
                    // targets this app's own entry.
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), 0);
                } else {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 0);
                }
                // The dialog is not shown; after granting, the user has to tap call again.
                return;
            } else {
                showWindow();
            }
        } else if (MIUI.rom()) {
            if (PermissionUtils.hasPermission(getActivity())) {
                // When FloatingVideoService reports it is already running, no dialog opens.
                if (FloatingVideoService.isStarted) {
                    return;
                }
                showWindow();
            } else {
                // Without the permission on MIUI the ROM's own request is started, and no dialog
                // is shown.
                MIUI.req(getActivity());
            }
        } else {
            showWindow();
        }
    }

    private void showWindow() {
        // A new ConsumeDialog is created each time, showing the current nickname; its confirmation
        // returns through finishConsume.
        consumeDialog = new ConsumeDialog(getActivity(), R.style.HomeDialog, nickname);
        consumeDialog.setCallBack(ProblemAnswerActivity.this);
        Window window = consumeDialog.getWindow();
        if (null != consumeDialog && null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (null != layoutParams) {
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.CENTER;

            }
        }
        // WRAP_CONTENT height, full width and centered gravity are written into the window
        // attributes before show().
        consumeDialog.show();
    }

    @Override
    public void finishConsume(String result) {
        UserBean userBean = LoginUtils.getInfo(getActivity());
        Map<String, Object> map = new HashMap<>();
        map.put("uid", userBean.getUserId());
        presenter.sendMessage(getActivity(), "api/home/getuserinfos", map, NewWelfareBean.class);
    }

    @Override
    public void executeFinish(String result) {
        if (listTime.size() == 0) {
            ToastUtil.showShort(getActivity(), "没有购买时长的规格");
        } else {
            category = "连麦";
            // "busy" starts the call without touching status. Any other result sets status to 1
            // and goes through newplms. Both paths need listTime to be non-empty.
            if (result.equals("busy")) {
                RongCallKit.startSingleCall(getActivity(), dialogDoctorBean.getDoctorID() + "", RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
            } else {
                dialogDoctorBean.setStatus(1);
                newplms();
            }
        }
    }

    @Override
    public void finishBuyTime(int action, int sid) {
        switch (action) {
            case 1:
                Map<String, Object> map = new HashMap<>();
                map.put("ouid", callID);
                map.put("sid", sid);
                presenter.sendMessage(getActivity(), "api/home/buylmtime", map, IMTimeBean.class);
                break;
            case 2:
                // liveTime comes from the last lmfind reply, so a purchase whose lmfind reply has
                // not yet arrived still reads the old value.
                if (liveTime == 0) {
                    ToastUtil.showShort(getActivity(), "请购买时长");
                } else {
                    if (listTime.size() == 0) {
                        ToastUtil.showShort(getActivity(), "没有购买时长的规格");
                    } else {
                        RongCallKit.startSingleCall(getActivity(), dialogDoctorBean.getDoctorID() + "", RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
                    }
                }
                break;
            case 3:
                dialogDoctorBean.setStatus(1);
                newplms();
                break;
        }
    }

    /** The call screen returns the call record's id as "lid"; a call is rated by it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result with the call request code, data present and a non-empty "lid" opens the
        // rating dialog; any other result is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RongCallKit.REQUEST_CALL && data != null && !TextUtils.isEmpty(data.getStringExtra("lid"))) {
            lid = data.getStringExtra("lid");
            category = "连麦";
            // The rating dialog shows the called counselor's avatar and name, and its result
            // returns through evaluateFinish.
            EvaluateDialog evaluateDialog = new EvaluateDialog(getActivity(), R.style.HomeDialog, dialogDoctorBean.getPath(), dialogDoctorBean.getName());
            evaluateDialog.setCallEvaluate(this);
            evaluateDialog.show();
        }
    }

    /**
     * The call starts only after api/lives/newplms succeeds; a failure shows its message.
     */
    public void newplms() {
        // Posts through RetrofitManager directly rather than the presenter, so the reply does not
        // pass through request(); the body is only logged before the call starts.
        Map map = new HashMap();
        map.put("cid", dialogDoctorBean.getDoctorID());
        RetrofitManager.getInstance().post("api/lives/newplms", map, new RetrofitManager.HttpListener() {
            @Override
            public void onSuccess(String s) {
                Log.e("onSucces=============s", s);
                RongCallKit.startSingleCall(getActivity(), dialogDoctorBean.getDoctorID() + "", RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
            }

            @Override
            public void onFail(String error) {
                ToastUtil.showShort(getActivity(), error);
            }
        });
    }
}
