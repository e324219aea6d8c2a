/*
 * Shows one paid question with its answers and runs two user flows from them: playing a
 * counselor's recorded answer and then rating it, and buying or using voice-call time with a
 * counselor and then rating the call. Every server reply arrives in request, which dispatches on
 * the reply's class, so each flow is a chain in which one reply sends the next request. The call
 * chain runs through ConsumeDialog, a user-info fetch and the lmfind check, then either
 * ExecuteDialog or BuyTimeDialog, and finally RongCallKit. Fields such as callID, nickname,
 * dialogDoctorBean, listTime, liveTime, lid, category and answerBean carry state between these
 * steps, so each step expects the earlier ones to have filled them.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.dormenex.userside.adapter.OtherProblemAnswerAdapter;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.base.RetrofitManager;
import com.dormenex.userside.bean.AskInfoBean;
import com.dormenex.userside.bean.BuyTimeBean;
import com.dormenex.userside.bean.DialogDoctorBean;
import com.dormenex.userside.bean.IMTimeBean;
import com.dormenex.userside.bean.LiveFindBean;
import com.dormenex.userside.bean.LiveRecordBean;
import com.dormenex.userside.bean.NewWelfareBean;
import com.dormenex.userside.bean.PasswordBean;
import com.dormenex.userside.bean.ProblemEvaluateBean;
import com.dormenex.userside.bean.SearchBean;
import com.dormenex.userside.bean.UserBean;
import com.dormenex.userside.dialog.BuyTimeDialog;
import com.dormenex.userside.dialog.ConsumeDialog;
import com.dormenex.userside.dialog.EvaluateDialog;
import com.dormenex.userside.dialog.ExecuteDialog;
import com.dormenex.userside.dialog.OfficialDialog;
import com.dormenex.userside.dialog.UnlockDialog;
import com.dormenex.userside.ui.service.FloatingVideoService;
import com.dormenex.userside.util.PermissionInterceptor;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.ShareUtils;
import com.dormenex.userside.utils.StringUtil;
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
 * Implements the callbacks of six dialogs; each callback sends the next request or starts the call
 * itself, and replies come back through request and fail.
 */
public class OtherProblemAnswerActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView, UnlockDialog.CallBack, ConsumeDialog.CallBack,
        ExecuteDialog.CallExecute, BuyTimeDialog.CallBack, OfficialDialog.CallOfficial, EvaluateDialog.CallEvaluate {
    /**
     * Holds the runtime class name, used as the log tag for permission denials.
     */
    private String TAG=getClass().getName();
    private RecyclerView recycler;
    private OtherProblemAnswerAdapter problemAnswerAdapter;
    private TextView itemContent;
    private ImageView back;
    private TextView title;
    private TextView itemStatus;
    private TextView official;
    /**
     * Question id from the launching intent, 0 when the extra is missing; it is sent with every
     * askinfo request.
     */
    private int ask_id;
    private PresenterImpl presenter;
    private TextView time;
    private TextView money;
    /**
     * Answers of the current question; adapter positions index into this list, and it is refilled
     * in place on each askinfo reply.
     */
    private List<AskInfoBean.DataBean.AnswerBean> answerAll = new ArrayList<>();
    private boolean isPlaying = false;
    private String fileName="";
    /**
     * Position of the last tapped voice answer, kept so playback can be retried for the same
     * answer after it is bought.
     */
    private int lookIndex;
    /**
     * Counselors from counList; the official dialog is built from this list and officialFinish
     * reads it by the chosen position. Replies append to it and nothing clears it.
     */
    private List<SearchBean.DataBeanX.DataBean> dataBeanAll = new ArrayList<>();
    /**
     * One shared profile of the counselor currently being called: id, avatar, name, price, time
     * left, newcomer flag, status and time plans. The dialogs of the call flow read it, so it must
     * be filled before they open.
     */
    private DialogDoctorBean dialogDoctorBean=new DialogDoctorBean();
    private ExecuteDialog executeDialog;
    private ConsumeDialog consumeDialog;
    /**
     * Counselor id of the call in progress, sent as cid or ouid in every call-flow request.
     */
    private int callID;
    /**
     * Time plans of the current counselor from lmtimelist. An empty list blocks both the execute
     * path and the direct-call path.
     */
    private List<BuyTimeBean.DataBean.ListBean> listTime = new ArrayList<>();
    /**
     * Time left with the current counselor from the last lmfind reply; 0 blocks a direct call.
     */
    private int liveTime=0;
    /**
     * lid identifies the finished call and is sent with the call rating; nickname is the current
     * counselor's name, shown in the consume dialog.
     */
    private String sessionId,lid="",nickname;
    /**
     * Id of the tapped answer, sent to buyanswer when the unlock callback fires.
     */
    private int answerid;
    /**
     * Answer being played; its order id is used when rating an answer rather than a call.
     */
    private AskInfoBean.DataBean.AnswerBean answerBean;

    public static final int COUNT_DOWN_CODE = 10001;
    public static final int DELAY_MILLIS = 1000;//计时的间隔时间
    public int MAX_COUNT = 59;
    private MediaPlayer mMediaPlayer;
    private String status;
    private int liveStatus=0;
    /**
     * Picks the rating endpoint in evaluateFinish: the call value sends lid, and any other value
     * sends the answer's order id.
     */
    private String category="";

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_other_problem_answer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are attached after super.onCreate, so the adapter created in initData must
        // already exist at this point.
        problemAnswerAdapter.setOnItemLiveCall(new OtherProblemAnswerAdapter.OnItemLiveCall() {
            @Override
            public void itemVoiceLiveCall(int position) {
                // The answer names its counselor and carries that counselor's price.
                AskInfoBean.DataBean.AnswerBean answer = answerAll.get(position);
                // This path and officialFinish fill the same fields in the same way, so every
                // later step behaves alike whichever counselor list started it.
                callID = answer.getZxs_id();
                nickname = answer.getNickname();
                dialogDoctorBean.setDoctorID(callID);
                dialogDoctorBean.setPath(answer.getAvatar());
                dialogDoctorBean.setVoice_call_price(answer.getVoice_call_price());
                dialogDoctorBean.setDesc(answer.getIntro());
                dialogDoctorBean.setName(nickname);
                LoginUtils.getInfo(getActivity());
                // Shows the consume dialog, or asks for the overlay permission, and then requests
                // the time plans; their reply lands in request as a BuyTimeBean.
                showLiveWindow();
                Map<String ,Object>map=new HashMap<>();
                map.put("cid",callID);
                presenter.sendMessage(getActivity(),"api/home/lmtimelist",map,BuyTimeBean.class);
            }
        });
        problemAnswerAdapter.setOnItemVoice(new OtherProblemAnswerAdapter.OnItemVoice() {
            @Override
            public void itemVoice(int position) {
                // lookIndex and answerid are saved before the permission prompt, so the unlock
                // callback and the retry after purchase know which answer was tapped.
                lookIndex = position;
                answerid = answerAll.get(position).getId();
                category="录音";
                permissions(position);
            }
        });
    }

    /**
     * Explains the need first through remind, then requests both storage permissions; playback
     * starts only when both are granted. position must still index answerAll when the grant
     * arrives.
     */
    private void permissions(final int position) {
        remind("当前程序需要访问本地媒体文件进行音频播放", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionInterceptor interceptor =new PermissionInterceptor();
                interceptor.setMessage2("，用于播放咨询师语音");
                XXPermissions.with(getActivity())
                        .permission("android.permission.READ_EXTERNAL_STORAGE")
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                        .interceptor(interceptor)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // With a partial grant, where all is false, nothing plays and
                                // nothing is shown.
                                if (all) {
                                    // answerBean is kept in a field because the completion
                                    // callback and a later answer rating both read it.
                                    answerBean = answerAll.get(position);
                                    // Only an answer whose text is a URL can be played; any other
                                    // text just shows a toast.
                                    if (StringUtil.isUrl(answerBean.getAnswer_info())){
                                        fileName = answerBean.getAnswer_info();
                                        SPlayer.instance().playByUrl(getActivity(), fileName, new PlayerListener() {
                                            @Override
                                            public void LoadSuccess(SMediaPlayer mediaPlayer) {
                                                mediaPlayer.start();
                                                // The row is marked as playing only once loading has
                                                // succeeded, so a failed load never leaves it
                                                // marked.
                                                problemAnswerAdapter.startVoice(position);
                                            }

                                            @Override
                                            public void Loading(SMediaPlayer mediaPlayer, int percent) {
                                                Log.e("MainActivity", percent + "%");
                                            }

                                            @Override
                                            public void onCompletion(SMediaPlayer mediaPlayer) {
                                                Log.e("MainActivity", "播放完成");
                                                ToastUtil.showLong(getActivity(), "播放完成");
                                                problemAnswerAdapter.stopVoice();
                                                // Finishing playback leads straight to rating the
                                                // answer on its own screen, which receives the whole
                                                // answer.
                                                startActivity(new Intent(getActivity(), ProblemEvaluateActivity.class)
                                                        .putExtra("type","快问评价")
                                                        .putExtra("data",answerBean));
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                problemAnswerAdapter.stopVoice();
                                                ToastUtil.showLong(getActivity(), "播放失败");
                                                Log.e("MainActivity", "e-------" + e.toString());
                                            }
                                        });
                                    }else {
                                        ToastUtil.showLong(getActivity(),"咨询师上传录音不合规");
                                    }
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // never is true when the user chose not to be asked again; then
                                // only the system settings page can grant the permissions.
                                if (never) {
                                    Log.e(TAG, "onDenied：被永久拒绝授权，请手动授予权限 ");
                                    XXPermissions.startPermissionActivity(getActivity(), permissions);
                                } else {
                                    Log.e(TAG, "onDenied: 权限获取失败");
                                }
                            }
                        });
            }
        });
    }

    @Override
    protected void initPresenter() {
        // Every request on this screen goes through this presenter; onDestroy releases it.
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
        official.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The adapter is created here rather than in initView, and the listener setup in onCreate
        // depends on it.
        problemAnswerAdapter = new OtherProblemAnswerAdapter(getActivity());
        recycler.setAdapter(problemAnswerAdapter);
        ask_id = getIntent().getIntExtra("ask_id", 0);
        Map<String, Object> map = new HashMap<>();
        map.put("askid", ask_id);
        // The askinfo reply fills the header and the answer list through request.
        presenter.sendMessage(getActivity(), "api/home/askinfo", map, AskInfoBean.class);
        Map<String, Object> map1 = new HashMap<>();
        // Asks for the counselor list that fills dataBeanAll, which the official dialog reads by
        // position.
        map1.put("is_xzs", "1");
        presenter.sendMessage(getActivity(), "api/home/counList", map1, SearchBean.class);
    }

    @Override
    public void onClick(View v) {
        // Only the official button and the back button are wired to this handler.
        switch (v.getId()) {
            case R.id.official:
                OfficialDialog officialDialog = new OfficialDialog(getActivity(), R.style.HomeDialog,dataBeanAll);
                officialDialog.setCanceledOnTouchOutside(true);
                officialDialog.setCancelable(true);
                officialDialog.setCallOfficial(this);
                officialDialog.show();
                // The window is adjusted after show: full width, anchored to the bottom, with an
                // empty drawable as background.
                Window window = officialDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawable(new BitmapDrawable());
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void request(Object data) {
        // Replies are told apart only by class, so each endpoint must map to its own bean type.
        if (data instanceof AskInfoBean) {
            AskInfoBean askInfoBean = (AskInfoBean) data;
            AskInfoBean.DataBean.AskBean ask = askInfoBean.getData().getAsk();
            itemContent.setText(ask.getInfo());
            // add_time must be a numeric string; a non-numeric value makes parseLong throw.
            long add_time = Long.parseLong(ask.getAdd_time());
            String timeGap = TimeUtils.getInstance().getTimeGap(add_time);
            time.setText(timeGap);
            money.setText(ask.getAsk_price());
            itemStatus.setText(ask.getAnwser_now_num() + "解答");
            List<AskInfoBean.DataBean.AnswerBean> answer = askInfoBean.getData().getAnswer();
            // The list is cleared and refilled rather than replaced, so answerAll stays the same
            // object.
            if (answerAll.size() != 0) {
                answerAll.clear();
            }
            answerAll.addAll(answer);
            problemAnswerAdapter.setAnswer(answerAll);
        } else if (data instanceof PasswordBean) {
            // The buyanswer reply: after a purchase the question is reloaded and playback is
            // retried for the same answer through lookIndex.
            PasswordBean passwordBean=(PasswordBean)data;
            ToastUtil.showLong(getActivity(),passwordBean.getMsg());
            Map<String, Object> map = new HashMap<>();
            map.put("askid", ask_id);
            presenter.sendMessage(getActivity(), "api/home/askinfo", map, AskInfoBean.class);
            permissions(lookIndex);
        }else if (data instanceof SearchBean) {
            SearchBean searchBean =(SearchBean) data;
            List<SearchBean.DataBeanX.DataBean> list = searchBean.getData().getData();
            // Appended without clearing; initData sends a single counList request.
            dataBeanAll.addAll(list);
        }else if (data instanceof LiveFindBean) {
            LiveFindBean liveFindBean = (LiveFindBean) data;
            int time = liveFindBean.getData().getTime();
            // The reply holds the whole time left with this counselor.
            dialogDoctorBean.setBugTime(time);
            liveTime = time;
            // Only this exact message opens the execute dialog; any other message leads to buying
            // time.
            if (liveFindBean.getMsg().equals("满足连麦条件")) {
                executeDialog = new ExecuteDialog(getActivity(), R.style.HomeDialog, dialogDoctorBean);
                executeDialog.setCallExecute(this);
                Window window =  executeDialog.getWindow();
                if ( executeDialog != null && window!=null) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    if (lp != null) {
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.width = WindowManager.LayoutParams.WRAP_CONTENT ;
                        lp.gravity = Gravity.CENTER;
                    }
                }
                executeDialog.show();
            } else {
                // With plans cached, the buy dialog opens at once; with none, lmtimelist is asked
                // again and its reply decides what happens next.
                if (listTime.size()!=0){
                    BuyTimeDialog buyTimeDialog = new BuyTimeDialog(getActivity(), R.style.HomeDialog, listTime,dialogDoctorBean);
                    buyTimeDialog.setCallBack(this);
                    Window window = buyTimeDialog.getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams lp = window.getAttributes();
                        if (lp != null) {
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                            lp.gravity = Gravity.BOTTOM;
                        }
                    }
                    buyTimeDialog.show();
                }else {
                    Map<String ,Object>map=new HashMap<>();
                    map.put("cid",callID);
                    presenter.sendMessage(getActivity(),"api/home/lmtimelist",map,BuyTimeBean.class);
                }

            }
        }else if (data instanceof NewWelfareBean) {
            NewWelfareBean welfareBean = (NewWelfareBean) data;
            // The newcomer flag is stored for the later dialogs, and then lmfind checks whether a
            // call may start now.
            int is_newp = welfareBean.getData().getIs_newp();
            dialogDoctorBean.setIs_newp(is_newp);
            Map<String, Object> map = new HashMap<>();
            map.put("cid", callID);
            presenter.sendMessage(getActivity(), "api/lives/lmfind", map, LiveFindBean.class);
        }else if (data instanceof BuyTimeBean) {
            BuyTimeBean buyTimeBean = (BuyTimeBean) data;
            BuyTimeBean.DataBean listData = buyTimeBean.getData();
            // The score is stored under the key Score on every reply.
            ShareUtils.put(getActivity(), "Score", listData.getScore());
            List<BuyTimeBean.DataBean.ListBean> list = listData.getList();
            // listTime is refilled in place, and the same plans are also set on dialogDoctorBean.
            if (listTime.size()!=0){
                listTime.clear();
            }
            listTime.addAll(list);
            dialogDoctorBean.setList(list);
            // The buy dialog opens here only when no plans came back. For example, a reply with 3
            // plans only stores them, while a reply with 0 opens the dialog with an empty list.
            if (listTime.size()==0){
                BuyTimeDialog buyTimeDialog = new BuyTimeDialog(getActivity(), R.style.HomeDialog, list,dialogDoctorBean);
                buyTimeDialog.setCallBack(this);
                Window window = buyTimeDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    if (lp != null) {
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.gravity = Gravity.BOTTOM;
                    }
                }
                buyTimeDialog.show();
            }
        } else if (data instanceof IMTimeBean) {
            // The buylmtime reply: after buying time, both the plans and the lmfind check are
            // refreshed, so the execute or buy dialog follows with the new time.
            Map<String, Object> map = new HashMap<>();
            map.put("cid", callID);
            presenter.sendMessage(getActivity(), "api/home/lmtimelist", map, BuyTimeBean.class);
            Map<String, Object> map1 = new HashMap<>();
            map1.put("cid", callID);
            presenter.sendMessage(getActivity(), "api/lives/lmfind", map1, LiveFindBean.class);
        }else if (data instanceof LiveRecordBean) {
            LiveRecordBean liveRecordBean=(LiveRecordBean)data;
            ToastUtil.showShort(getActivity(),liveRecordBean.getMsg());
            // The reply's data is kept as lid for the call rating.
            lid = liveRecordBean.getData();
        }else if (data instanceof ProblemEvaluateBean) {
            ProblemEvaluateBean evaluateBean=(ProblemEvaluateBean)data;
            ToastUtil.showLong(getActivity(),evaluateBean.getMsg());
        }
    }

    @Override
    public void fail(String s) {
        ToastUtil.showLong(getActivity(), s);
        // Only this exact failure text opens the wallet; every failure shows its message first.
        if (s.equals("余额不足请充值")){
            startActivity(new Intent(getActivity(), MyWalletActivity.class));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops when the screen leaves view and the adapter row is reset; nothing resumes
        // on return.
        if (SPlayer.instance().isPlaying()){
            SPlayer.instance().stop();
            problemAnswerAdapter.stopVoice();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }
    @Override
    public void finish(String s) {
        // Unlock callback: the string argument is not used, and the answer bought is the one saved
        // in answerid.
        Map<String,Object>map=new HashMap<>();
        map.put("answerid",answerid);
        presenter.sendMessage(getActivity(),"api/home/buyanswer",map,PasswordBean.class);
    }

    @Override
    public void executeFinish(String type) {
        // Without any time plan no call starts, not even for a newcomer.
        if (listTime.size()==0){
            ToastUtil.showShort(getActivity(),"没有购买时长的规格");
            return;
        }
        category="连麦";
        // "busy" starts the call at once. Any other value marks the doctor status as 1 and goes
        // through newplms.
        if (type.equals("busy")){
            RongCallKit.startSingleCall(getActivity(), "" + dialogDoctorBean.getDoctorID(), RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
        }else {
            dialogDoctorBean.setStatus(1);
            newplms();
        }
    }

    @Override
    public void finishBuyTime(int action, int sid) {
        // action 1 buys plan sid, 2 calls with time already owned, and 3 takes the newcomer path;
        // any other value does nothing.
        switch (action) {
            case 1://购买时长
                Map<String ,Object>map=new HashMap<>();
                map.put("ouid",callID);
                map.put("sid",sid);
                // The reply comes back as an IMTimeBean, which refreshes both the plans and
                // lmfind.
                presenter.sendMessage(getActivity(),"api/home/buylmtime",map,IMTimeBean.class);
                break;
            case 2://直接调用
                // liveTime comes from the last lmfind reply, so 0 means either no time left or no
                // lmfind reply yet.
                if (liveTime == 0) {
                    ToastUtil.showShort(getActivity(), "请购买时长");
                    return;
                }
                if (listTime.size()==0){
                    ToastUtil.showShort(getActivity(),"没有购买时长的规格");
                    return;
                }
                RongCallKit.startSingleCall(getActivity(), "" + dialogDoctorBean.getDoctorID(),
                        RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
                break;
            case 3://新手福利
                dialogDoctorBean.setStatus(1);
                newplms();
                break;
        }
    }

    @Override
    public void officialFinish(int position) {
        // position indexes dataBeanAll, the list the official dialog was built from.
        SearchBean.DataBeanX.DataBean dataBean = dataBeanAll.get(position);
        callID = dataBean.getId();
        nickname = dataBean.getNickname();
        dialogDoctorBean.setDoctorID(callID);
        dialogDoctorBean.setPath(dataBean.getAvatar());
        dialogDoctorBean.setVoice_call_price(dataBean.getVoice_call_price());
        dialogDoctorBean.setDesc(dataBean.getIntro());
        dialogDoctorBean.setName(nickname);
        showLiveWindow();
        Map<String ,Object>map=new HashMap<>();
        map.put("cid",callID);
        presenter.sendMessage(getActivity(),"api/home/lmtimelist",map,BuyTimeBean.class);
    }

    @Override
    public void finishConsume(String type) {
        // Ignores type and fetches the user's info, so the newcomer flag is known before lmfind
        // runs. It assumes a logged-in user, since getUserId is read from the stored info.
        UserBean info = LoginUtils.getInfo(getActivity());
        Map<String, Object> map = new HashMap<>();
        map.put("uid", info.getUserId());
        presenter.sendMessage(getActivity(), "api/home/getuserinfos", map, NewWelfareBean.class);
    }

    private void showLiveWindow() { //判断APP是否开启悬浮窗的权限
        // From Android 6.0 the overlay permission is checked at runtime; without it the user is
        // sent to settings, and in that case the consume dialog does not open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0+系统的处理
            if(!Settings.canDrawOverlays(getActivity())){
                //启动Activity让用户授权
                Toast.makeText(getApplicationContext(), "请开启悬浮窗权限",Toast.LENGTH_LONG).show();
                if (MEIZU.isMeizuFlymeOS()) {
                    // On Meizu Flyme the settings screen is opened without the package URI.
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), 0);
                } else {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())), 0);
                }
            }else {
                showWindow();
            }
        } else {//6.0-系统的处理
            // Below 6.0 only MIUI needs its own check; on MIUI, a floating video service that is
            // already running skips the dialog.
            if (MIUI.rom()) {
                if (PermissionUtils.hasPermission(getActivity())) {
                    if (FloatingVideoService.isStarted) {
                        return;
                    }
                    showWindow();
                } else {
                    MIUI.req(getActivity());
                }
            }else {
                showWindow();
            }
        }
    }

    private void showWindow() {
        // A new dialog is made on every call, titled with the current counselor's name.
        consumeDialog = new ConsumeDialog(getActivity(), R.style.HomeDialog, nickname);
        consumeDialog.setCallBack(this);
        Window window = consumeDialog.getWindow();
        if (consumeDialog != null && window!=null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.CENTER;
            }
        }
        consumeDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the call screen's result is handled; an empty lid means no rating is offered.
        if (requestCode == RongCallKit.REQUEST_CALL) {
            lid = data.getStringExtra("lid");
            if (!TextUtils.isEmpty(lid)) {
                // Every call rates by lid, whichever dialog started it.
                category = "连麦";
                EvaluateDialog evaluateDialog = new EvaluateDialog(getActivity(), R.style.HomeDialog, dialogDoctorBean.getPath(), dialogDoctorBean.getName());
                evaluateDialog.setCallEvaluate(this);
                Window window = evaluateDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    if (lp != null) {
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.gravity = Gravity.CENTER;
                    }
                }
                evaluateDialog.show();
            }
        }
    }

    @Override
    public void evaluateFinish(Map<String, Object> map) {
        // map already holds the dialog's fields; only the key that ties the rating to a call or an
        // answer is added here.
        if (category.equals("连麦")){
            map.put("lid", lid);
            presenter.sendMessage(getActivity(),"api/home/dolmlogcom",map,ProblemEvaluateBean.class);
        }else {
            // Needs answerBean, which only the playback path sets.
            map.put("order_no",answerBean.getOrder_id());
            presenter.sendMessage(getActivity(),"api/home/docomment",map,ProblemEvaluateBean.class);
        }
    }

    /**
     * Asks the server for a newcomer free call and starts it only on success. A failure shows its
     * message and starts no call.
     */
    public void newplms(){
        // Only cid, the current doctor id, is sent.
        Map map=new HashMap<>();
        map.put("cid",dialogDoctorBean.getDoctorID());
        RetrofitManager.getInstance().post("api/lives/newplms", map, new RetrofitManager.HttpListener() {
            @Override
            public void onSuccess(String s) {
                // Any success reply starts the call; its body is only logged.
                Log.e("onSucces=============s",s);
                RongCallKit.startSingleCall(getActivity(), "" + dialogDoctorBean.getDoctorID(),
                        RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
            }

            @Override
            public void onFail(String s) {
                // The failure text is shown as it arrives, and no call starts.
                ToastUtil.showShort(getActivity(), s);
            }
        });
    }
}
