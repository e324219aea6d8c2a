/*
 * Runs the viewer side of a live consultation room. It plays the host's stream, joins the host's
 * chat room, and shows chat, gift and popularity updates. It also lets the viewer request, time
 * and end a voice call with the host. initData reads the room bean from the intent, then sets up
 * the lists, the NewLiveMode observers, the first network requests, the chat-room listener, the
 * player and the click handlers, in that order. Incoming chat-room text messages are routed by
 * their extra field. A call goes from callDoctor through the host's accept message to countDown,
 * and ends in endLianMai from a hang-up button, the host's end message or the timer running out.
 */
package com.dormenex.userside.live;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dormenex.userside.R;
import com.dormenex.userside.adapter.LivePersonAdapter;
import com.dormenex.userside.adapter.LiveRoomAdapter;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.base.RetrofitManager;
import com.dormenex.userside.bean.BuyTimeBean;
import com.dormenex.userside.bean.DialogDoctorBean;
import com.dormenex.userside.bean.DoctorDetailBean;
import com.dormenex.userside.bean.FocusBean;
import com.dormenex.userside.bean.GiftsBean;
import com.dormenex.userside.bean.LiveFindBean;
import com.dormenex.userside.bean.LiveGiftBean;
import com.dormenex.userside.bean.RoomDataBean;
import com.dormenex.userside.bean.User;
import com.dormenex.userside.bean.UserBean;
import com.dormenex.userside.bean.UserjqBean;
import com.dormenex.userside.dialog.CloseLiveDialog;
import com.dormenex.userside.dialog.DialogBlackHint;
import com.dormenex.userside.dialog.ExecuteDialog;
import com.dormenex.userside.dialog.GiftDialog;
import com.dormenex.userside.dialog.LiveBuyTimeDialog;
import com.dormenex.userside.mode.NewLiveMode;
import com.dormenex.userside.ui.activity.MainActivity;
import com.dormenex.userside.ui.activity.MyWalletActivity;
import com.dormenex.userside.ui.floatwindow.FloatCallView;
import com.dormenex.userside.ui.floatwindow.FloatWindowService;
import com.dormenex.userside.utils.DialogUtils;
import com.dormenex.userside.utils.GlideUtils;
import com.dormenex.userside.utils.LivePlayerUtils;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.RoneIconUtils;
import com.dormenex.userside.utils.ShareUtils;
import com.dormenex.userside.utils.ThreadPoolUtil;
import com.dormenex.userside.utils.ToastUtil;
import com.dormenex.userside.view.CircleImageView;
import com.google.gson.Gson;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.chatroom.base.RongChatRoomClient;
import io.rong.imlib.listener.OnReceiveMessageWrapperListener;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.ReceivedProfile;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import org.json.JSONException;

/**
 * The activity is also the callback target for GiftDialog (giftFinish, giftrecharge) and
 * DialogBlackHint (onBlackHint), so those dialogs report back through the methods below.
 */
public class NewLiveRoomActivity extends BaseActivity implements GiftDialog.CallGift, DialogBlackHint.BlackHint {

    private TXCloudVideoView pusher_tx_cloud_view;
    private TextView doctor_scope;
    private TextView name;
    private TextView doctor_status;
    private TextView guanzhu;
    private ImageView doctor_hand;
    /**
     * Container that receives the TXCloudVideoView created in initLive; the view is built in code
     * rather than found in the layout.
     */
    private FrameLayout pusher_tx_cloud_layout;
    private RelativeLayout relative2;
    /**
     * Waiting panel shown by callDoctor while a call request is pending, and hidden again by the
     * reject, accept, end and timeout paths.
     */
    private LinearLayout linearChatAwait;
    private CircleImageView userImg;
    private TextView userName;
    /**
     * Three-frame animation at 500 ms per frame, shown on liveLmStatus. It is started by
     * startLianMai and stopped by endLianMai.
     */
    private AnimationDrawable animationDrawable;
    private ImageView liveLmStatus;
    private CircleImageView doctorImg;
    private TextView doctorName;
    private LinearLayout liveLinear;
    private RelativeLayout roomLiveStatus;
    private EditText textChat;
    private TextView call_status;

    private CheckBox live_chat;
    private ImageView liveVoice;

    private LiveRoomAdapter liveRoomAdapter;
    /**
     * Backing list for the chat recycler. Every append below adds to the end, calls
     * notifyItemInserted on the last index, then scrolls there, so the list and adapter stay in
     * step.
     */
    private ArrayList<LiveRoomBean> roomBeans = new ArrayList<>();

    private RecyclerView recyclerView;
    private RecyclerView recyclerSpectator;
    private LivePersonAdapter livePersonAdapter;


    private View live_window;

    NewLiveMode newLiveMode;
    /**
     * Purchasable call-time options, replaced from the buy-time observer only when the server
     * returns a non-null list. buylmTime passes it to its dialog and looks up minutes by id in it.
     */
    private List<BuyTimeBean.DataBean.ListBean> listTime = new ArrayList<>();
    /**
     * Host details collected from the doctor-detail response and the call-eligibility reply.
     * ExecuteDialog and the floating window read from it, and its useType decides which call
     * record the accept handler creates.
     */
    public DialogDoctorBean dialogDoctorBean = new DialogDoctorBean();
    //连麦剩余时长（秒）
    private int liveTime = 0;
    int time = 0;
    /**
     * Room passed in the "dataBean" extra. Its uid serves as the host id, the chat-room id and the
     * message content for call signals; its id is the private-chat target. Every init step reads
     * it, so it must be set first.
     */
    RoomDataBean myDataBean;

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_live_room_new;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        liveLinear = findViewById(R.id.live_linear);
        doctorImg = findViewById(R.id.doctor_img);
        doctorName = findViewById(R.id.doctor_name);
        roomLiveStatus = findViewById(R.id.room_live_status);
        liveLmStatus = findViewById(R.id.live_lm_status);
        userName = findViewById(R.id.user_name);
        userImg = findViewById(R.id.user_img);
        name = findViewById(R.id.name);
        doctor_status = findViewById(R.id.doctor_status);
        guanzhu = findViewById(R.id.guanzhu);
        doctor_scope = findViewById(R.id.doctor_scope);
        doctor_hand = findViewById(R.id.doctor_hand);
        pusher_tx_cloud_layout = findViewById(R.id.pusher_tx_cloud_layout);
        relative2 = findViewById(R.id.relative_2);
        recyclerView = findViewById(R.id.recycler_view);
        linearChatAwait = findViewById(R.id.linear_chat_await);
        textChat = findViewById(R.id.text_chat);
        live_window = findViewById(R.id.live_window);
        call_status = findViewById(R.id.call_status);
        liveVoice = findViewById(R.id.live_voice);
        live_chat = findViewById(R.id.live_chat);
        recyclerSpectator = findViewById(R.id.recycler_spectator);
        // The animation is assembled from three mipmap frames and attached to liveLmStatus once;
        // later code only starts, stops or hides it.
        animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(getDrawable(R.mipmap.zhen1), 500);
        animationDrawable.addFrame(getDrawable(R.mipmap.zhen2), 500);
        animationDrawable.addFrame(getDrawable(R.mipmap.zhen3), 500);
        liveLmStatus.setImageDrawable(animationDrawable);

    }

    @Override
    protected void initData() {
        // Must run before the other init calls, since each of them dereferences myDataBean.
        myDataBean = (RoomDataBean) getIntent().getSerializableExtra("dataBean");
        // Lists are set up before the observers and the chat-room join, because their callbacks
        // append to roomBeans and notify liveRoomAdapter.
        initListView();
        initMode();
        getData();
        initRong();
        initLive();
        initClick();
    }


    private void initListView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets the host uid as a string, alongside the shared roomBeans list that
        // later appends mutate.
        liveRoomAdapter = new LiveRoomAdapter(getActivity(), roomBeans, myDataBean.getUid() + "");
        recyclerView.setAdapter(liveRoomAdapter);
        livePersonAdapter = new LivePersonAdapter(getActivity());
        //初始化LinearLayoutManager
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        linearLayoutManager1.setStackFromEnd(false); // 设置从左边开始布局
        recyclerSpectator.setLayoutManager(linearLayoutManager1);
        recyclerSpectator.setAdapter(livePersonAdapter);
    }

    private void initMode() {
        newLiveMode = new ViewModelProvider(this).get(NewLiveMode.class);
        // Each emission flips guanzhu between its two label strings, whatever the FocusBean holds,
        // so the label stays correct only if every follow request emits exactly once.
        newLiveMode.focusBeanMediatorLiveData.observe(this, new androidx.lifecycle.Observer<FocusBean>() {
            @Override
            public void onChanged(FocusBean focusBean) {
                if (guanzhu.getText().toString().equals("\u5df2\u5173\u6ce8")) {
                    guanzhu.setText("\u5173\u6ce8");
                } else {
                    guanzhu.setText("\u5df2\u5173\u6ce8");
                }
            }
        });
        // Fills the header and copies the host's name, avatar, call price, id and intro into
        // dialogDoctorBean. The price goes into both setBugTime and setVoice_call_price;
        // setBugTime is overwritten later by the eligibility reply.
        newLiveMode.mutableDoctorDetailBean.observe(this, new androidx.lifecycle.Observer<DoctorDetailBean>() {
            @Override
            public void onChanged(DoctorDetailBean doctorDetailBean) {
                GlideUtils.loadDef(doctor_hand, doctorDetailBean.getData().getAvatar());
                name.setText(doctorDetailBean.getData().getNickname() + "\u54a8\u8be2\u5e08");
                DoctorDetailBean.DataBean data = doctorDetailBean.getData();
                dialogDoctorBean.setName(data.getNickname());
                dialogDoctorBean.setPath(data.getAvatar());
                dialogDoctorBean.setBugTime(data.getVoice_call_price());
                dialogDoctorBean.setDoctorID(data.getId());
                dialogDoctorBean.setDesc(data.getIntro());
                dialogDoctorBean.setVoice_call_price(data.getVoice_call_price());


                // Is_guanzhu 0 selects the unfollowed label; any other value selects the followed
                // one.
                guanzhu.setText(data.getIs_guanzhu() == 0 ? "\u5173\u6ce8" : "\u5df2\u5173\u6ce8");
                List<DoctorDetailBean.DataBean.SubjectsBean> subjects = data.getSubjects();
                String scope = "";
                // Builds the subject line by putting a separator before every name except the
                // first. For subjects A, B and C it gives A, sep, B, sep, C; an empty list leaves
                // the line empty.
                for (int i = 0; i < subjects.size(); i++) {
                    if (TextUtils.isEmpty(scope)) {
                        scope += subjects.get(i).getName();
                    } else {
                        scope += "\u3001" + subjects.get(i).getName();
                    }

                }
                doctor_scope.setText(scope);
            }
        });
        // Stores the returned score in shared preferences under "Score", which giftFinish later
        // reads and lowers locally, and keeps the time options for buylmTime.
        newLiveMode.mutableBuyTimeBean.observe(this, new androidx.lifecycle.Observer<BuyTimeBean>() {
            @Override
            public void onChanged(BuyTimeBean buyTimeBean) {
                if (buyTimeBean.getData() != null) {
                    ShareUtils.put(getActivity(), "Score", buyTimeBean.getData().getScore());
                    if (buyTimeBean.getData().getList() != null) {
                        listTime = buyTimeBean.getData().getList();
                    }
                }

            }
        });


        newLiveMode.mutableUserjqBean.observe(this, new androidx.lifecycle.Observer<UserjqBean>() {
            @Override
            public void onChanged(UserjqBean userjqBean) {

            }
        });


        // Appends each room message the model emits, using the same append-notify-scroll steps as
        // the listener paths.
        newLiveMode.mutableRoomMessage.observe(this, new androidx.lifecycle.Observer<LiveRoomBean>() {
            @Override
            public void onChanged(LiveRoomBean liveRoomBean) {
                roomBeans.add(liveRoomBean);
                liveRoomAdapter.notifyItemInserted(roomBeans.size() - 1);
                recyclerView.scrollToPosition(roomBeans.size() - 1);
            }
        });

    }

    /**
     * The same host uid is sent under three different keys ("id", "counselor_id", "cid") because
     * each endpoint expects its own name. The results arrive through the observers set up in
     * initMode and through the LiveData values read later.
     */
    private void getData() {
        Log.e("myDataBean", myDataBean.getPull());
        Map<String, Object> params = new HashMap<>();
        params.put("id", myDataBean.getUid());
        Map<String, Object> params1 = new HashMap<>();
        params1.put("counselor_id", myDataBean.getUid());
        Map<String, Object> params2 = new HashMap<>();
        params2.put("cid", myDataBean.getUid());
        int userId = LoginUtils.getInfo(getActivity()).getUserId();
        Map<String, Object> params4 = new HashMap<>();
        params4.put("uid", userId);
        // Queries the host's call status, loads the host detail, the gift list and the buy-time
        // list, and loads the viewer's push credentials and user info. The credentials are later
        // read from mutableUserjqBean when a call is accepted.
        newLiveMode.querrylm_sta(params);
        newLiveMode.doctor_Detail(params1);
        newLiveMode.giftslist();
        newLiveMode.lmtimelist(params2);
        newLiveMode.getuserjq(params4);
        UserBean info = LoginUtils.getInfo(getActivity());
        newLiveMode.getuserinfos(info.getUserId());
    }

    private void initRong() {
        // The host uid, as a string, is the chat-room id used for joining, quitting and sending
        // every call signal.
        String showid = myDataBean.getUid() + "";
        Log.e("myDataBean", showid + myDataBean.getUid());
        RongChatRoomClient.getInstance().joinExistChatRoom(showid, 20, new IRongCoreCallback.OperationCallback() {
            @Override
            public void onSuccess() {
                UserBean info = LoginUtils.getInfo(getActivity());
                LiveRoomBean liveRoomBean = new LiveRoomBean();
                liveRoomBean.setHand(info.getImgHand());
                liveRoomBean.setName(info.getNickname());
                liveRoomBean.setType("0");
                liveRoomBean.setId(info.getUserId() + "");
                liveRoomBean.setMessage("");

                roomBeans.add(liveRoomBean);
                liveRoomAdapter.notifyItemInserted(roomBeans.size() - 1);
                recyclerView.scrollToPosition(roomBeans.size() - 1);
            }

            // A failed join only shows a toast with the error text; playback and the rest of the
            // room still proceed.
            @Override
            public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {
                ToastUtil.showShort(getActivity(), "\u52a0\u5165\u76f4\u64ad\u804a\u5929\u5ba4 \u5931\u8d25" + coreErrorCode.msg);
            }
        });


        // The listener is stored in receiveListener so onDestroy can remove it. Without that step
        // it would keep receiving messages after the activity is gone. It sees every incoming
        // message, and routes on the extra field, sometimes also on sender or content.
        RongCoreClient.addOnReceiveMessageListener(receiveListener = new OnReceiveMessageWrapperListener() {
            @Override
            public void onReceivedMessage(final Message message, ReceivedProfile receivedProfile) {
                // Callbacks arrive off the main thread, so all handling runs through runOnUiThread
                // before touching views or roomBeans.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageContent messageContent = message.getContent();
                        // Only TextMessage content is handled, and a message with a null extra is
                        // dropped, so other message types and plain texts never reach the room.
                        if (messageContent instanceof TextMessage) {
                            TextMessage textMessage = (TextMessage) messageContent;
                            String content = textMessage.getContent();
                            String senderUserId = message.getSenderUserId();
                            String extra = textMessage.getExtra();
                            Log.e("extra", extra + "=====" + content);
                            if (extra == null) {
                                return;
                            } else {

                                if (extra.equals("com.xinlizixun.rongCloud.extra.gift")) {
                                    LiveRoomBean liveRoomBean = new LiveRoomBean();
                                    // The sender's avatar and name come from the RoneIconUtils
                                    // cache. Unlike the text path, a cache miss is not fetched
                                    // here; the gift row is added with empty avatar and name.
                                    User user = RoneIconUtils.getUser(senderUserId);
                                    liveRoomBean.setHand(user != null ? user.getHandIcon() : "");
                                    liveRoomBean.setName(user != null ? user.getName() : "");
                                    liveRoomBean.setType("2");
                                    liveRoomBean.setId(senderUserId);
                                    liveRoomBean.setMessage(content);

                                    roomBeans.add(liveRoomBean);
                                    liveRoomAdapter.notifyItemInserted(roomBeans.size() - 1);
                                    recyclerView.scrollToPosition(roomBeans.size() - 1);
                                } else if (extra.equals("com.xinlizixun.rongCloud.extra.defriend")) {
                                    //判断自己被拉黑即可
                                    if (content.equals(LoginUtils.getInfo(getActivity()).getUserId() + "")) {
                                        // Acts only when the content equals the current user's id.
                                        // Both the success and error callbacks show the same
                                        // toast, stop playback and finish, so the viewer leaves
                                        // even if the quit fails.
                                        RongChatRoomClient.getInstance().quitChatRoom(myDataBean.getUid() + "", new IRongCoreCallback.OperationCallback() {
                                            @Override
                                            public void onSuccess() {
                                                ToastUtil.showShort(getActivity(), "\u60a8\u5df2\u88ab\u54a8\u8be2\u5e08\u62c9\u9ed1\uff0c\u4e0d\u80fd\u7ee7\u7eed\u89c2\u770b\u76f4\u64ad");
                                                Log.e("RongChatRoomClient", "\u9000\u51fa\u76f4\u64ad\u95f4onSuccess");
                                                LivePlayerUtils.getInstance().stopPlay();
                                                finish();
                                            }

                                            @Override
                                            public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {
                                                ToastUtil.showShort(getActivity(), "\u60a8\u5df2\u88ab\u54a8\u8be2\u5e08\u62c9\u9ed1\uff0c\u4e0d\u80fd\u7ee7\u7eed\u89c2\u770b\u76f4\u64ad");
                                                Log.e("RongChatRoomClient", "coreErrorCode:" + coreErrorCode);
                                                LivePlayerUtils.getInstance().stopPlay();
                                                finish();
                                            }
                                        });
                                    }

                                } else if (extra.equals("com.xinlizixun.rongCloud.extra.closeLivePush")) {
                                    try {
                                        Log.e("\u4e3b\u64ad\u4e0b\u7ebf", "\u4e3b\u64ad\u4e0b\u7ebf\u4e3b\u64ad\u4e0b\u7ebf\u4e3b\u64ad\u4e0b\u7ebf");
                                        // The dialog's onBlackHint callback, defined below, quits
                                        // the chat room, stops playback and finishes the activity.
                                        DialogBlackHint dialogBlackHint = new DialogBlackHint(NewLiveRoomActivity.this, R.style.HomeDialog, 0);
                                        dialogBlackHint.setBlackHint(NewLiveRoomActivity.this);
                                        dialogBlackHint.setCanceledOnTouchOutside(true);
                                        dialogBlackHint.setCancelable(true);
                                        dialogBlackHint.show();

                                    } catch (Exception e) {

                                    }
                                } else if (extra.equals("com.xinlizixun.rongCloud.extra.liveStartCall")) {
                                    //已呼叫联麦

                                } else if (extra.equals("com.xinlizixun.rongCloud.extra.liveRejectCall") && content.equals(LoginUtils.getInfo(getActivity()).getUserId() + "")) {
                                    // Reached only when the content names the current user: the
                                    // pending request was turned down, so pushing stops and both
                                    // waiting panels are hidden.
                                    LivePlayerUtils.getInstance().stopPush();
                                    relative2.setVisibility(View.GONE);
                                    linearChatAwait.setVisibility(View.GONE);


                                } else if (extra.equals("com.xinlizixun.rongCloud.extra.liveAcceptCall") && senderUserId.equals(myDataBean.getUid() + "")) {
                                    // Accepted only from the host, since the sender must equal the
                                    // room uid. Any exception in the block is swallowed, leaving
                                    // the UI as far as it got.
                                    try {
                                        int userId = LoginUtils.getInfo(getActivity()).getUserId();
                                        UserjqBean userjqBean = newLiveMode.mutableUserjqBean.getValue();
                                        UserBean userBean = LoginUtils.getInfo(getActivity());

                                        // Runs for every accept from the host, even when the
                                        // content names another viewer, so the call animation
                                        // shows for calls between the host and someone else.
                                        startLianMai();
                                        //同意连麦
                                        if (content.equals(userId + "")) {
                                            // Content equal to the current user's id means this
                                            // viewer was accepted. The panels switch to the
                                            // in-call layout and the countdown starts from
                                            // liveTime, which the eligibility reply set.
                                            linearChatAwait.setVisibility(View.GONE);
                                            liveLinear.setVisibility(View.VISIBLE);
                                            call_status.setVisibility(View.VISIBLE);
                                            countDown();
                                            // UseType 1 is set when the viewer chose type "2" in
                                            // ExecuteDialog; it selects newplms over creatlmlog
                                            // for recording the call.
                                            if (dialogDoctorBean.getUseType() == 1) {
                                                newLiveMode.newplms();
                                            } else {
                                                newLiveMode.creatlmlog();
                                            }

                                            // Plays the host's stream in call mode and starts
                                            // pushing the viewer's audio, both with the appid and
                                            // signature from the user credentials response.
                                            LivePlayerUtils.getInstance().lmPlayer(myDataBean.getStream(), userjqBean.getData().getAppid(), userjqBean.getData().getJq(), userBean.getUserId());
                                            LivePlayerUtils.getInstance().startPush(myDataBean.getLm_push(), myDataBean.getStream(), userBean.getUserId(), userjqBean.getData().getAppid(), userjqBean.getData().getJq());
                                        }

                                    } catch (Exception e) {

                                    }
                                } else if (extra.equals("com.xinlizixun.rongCloud.extra.liveEndCall") && senderUserId.equals(myDataBean.getUid() + "")) {
                                    // Only an end signal from the host is honoured. Pushing stops,
                                    // all call panels hide, the model is told the call ended, and
                                    // endLianMai disposes the timer and stops the call player.
                                    LivePlayerUtils.getInstance().stopPush();
                                    call_status.setVisibility(View.GONE);
                                    relative2.setVisibility(View.GONE);
                                    linearChatAwait.setVisibility(View.GONE);
                                    liveLinear.setVisibility(View.GONE);
                                    newLiveMode.overlms(getActivity());
                                    endLianMai();

                                } else if (extra.equals("com.xinlizixun.rongCloud.extra.popularity")) {
                                    try {
                                        // Content is expected as "count&avatar1,avatar2". For
                                        // "12&a,b" the label shows 12 and the strip gets two
                                        // avatar rows. Without "&", split[1] throws after the
                                        // label is already set, so only the avatar strip stays
                                        // unchanged.
                                        String[] split = content.split("&");
                                        doctor_status.setText("\u4eba\u6c14\uff1a" + split[0]);
                                        String[] avatars = split[1].split(",");
                                        ArrayList<LiveRoomBean> icon = new ArrayList<>();
                                        for (int i = 0; i < avatars.length; i++) {
                                            LiveRoomBean bean = new LiveRoomBean();
                                            bean.setHand(avatars[i]);
                                            icon.add(bean);
                                        }
                                        livePersonAdapter.setList(icon);
                                    } catch (Exception e) {

                                    }
                                } else if (extra.equals("com.xinlizixun.rongCloud.extra.text")) {
                                    Log.e("RoneIconUtils", "1111111111111");
                                    // Chat text uses the cached sender profile when there is one.
                                    // Otherwise the profile is fetched on a pool thread, cached,
                                    // and the row is added once that fetch finishes, so it can
                                    // land after rows that arrived later.
                                    User user = RoneIconUtils.getUser(senderUserId);
                                    LiveRoomBean liveRoomBean = new LiveRoomBean();
                                    if (user != null) {
                                        liveRoomBean.setHand(user.getHandIcon());
                                        liveRoomBean.setName(user.getName());
                                        liveRoomBean.setType("1");
                                        liveRoomBean.setId(senderUserId);
                                        liveRoomBean.setMessage(content);

                                        roomBeans.add(liveRoomBean);
                                        liveRoomAdapter.notifyItemInserted(roomBeans.size() - 1);
                                        recyclerView.scrollToPosition(roomBeans.size() - 1);
                                        Log.e("RoneIconUtils", "222222222222");
                                    } else {
                                        // A blocking request is allowed here because it runs on
                                        // the global thread pool. Only the final list change is
                                        // posted back to the UI thread.
                                        ThreadPoolUtil.getInstance().getGlobalThreadPool().execute(() -> {

                                            try {
                                                Log.e("RoneIconUtils", "3333333333333333");
                                                Response execute = OkHttpUtils.post().url("http://consult.example/api/home/getuserinfos").addParams("uid", senderUserId).build().execute();
                                                String string = execute.body().string();
                                                org.json.JSONObject jsonObject = new org.json.JSONObject(string);
                                                org.json.JSONObject data = jsonObject.getJSONObject("data");
                                                String avatar = data.getString("avatar");
                                                String nickname = data.getString("nickname");


                                                liveRoomBean.setHand(avatar);
                                                liveRoomBean.setName(nickname);
                                                liveRoomBean.setType("1");
                                                liveRoomBean.setId(senderUserId);
                                                liveRoomBean.setMessage(content);
                                                User user1 = new User();
                                                user1.setHandIcon(avatar);
                                                user1.setName(nickname);
                                                // Caching the fetched profile lets later messages
                                                // from the same sender take the synchronous branch
                                                // above.
                                                RoneIconUtils.putUser(senderUserId, user1);
                                                runOnUiThread(() -> {
                                                    Log.e("RoneIconUtils", "4444444444444");
                                                    roomBeans.add(liveRoomBean);
                                                    liveRoomAdapter.notifyItemInserted(roomBeans.size() - 1);
                                                    recyclerView.scrollToPosition(roomBeans.size() - 1);

                                                });
                                            } catch (Exception e) {
                                                // On any failure (network, parsing, missing fields)
                                                // the message is only logged and never shown.
                                                Log.e("RoneIconUtils", "5555555555555" + e.getMessage());
                                            }


                                        });
                                    }


                                }

                            }
                        }
                    }
                });
            }
        });

    }


    private void initLive() {
        // The video view is created in code and added to the layout before startLivePlay, which
        // renders the pull URL into it.
        pusher_tx_cloud_view = new TXCloudVideoView(getActivity());
        pusher_tx_cloud_layout.addView(pusher_tx_cloud_view);
        LivePlayerUtils.getInstance().startLivePlay(myDataBean.getPull(), pusher_tx_cloud_view);
    }

    private void initClick() {
        initLianMai();
        // Hanging up while the request is still waiting hides the status and waiting panels and
        // sends the end-call signal with the host uid as content. It then tells the model and runs
        // endLianMai, which also disposes any running countdown.
        findViewById(R.id.live_chat_hang).setOnClickListener(v -> {

            liveLmStatus.setVisibility(View.GONE);
            relative2.setVisibility(View.GONE);
            linearChatAwait.setVisibility(View.GONE);
            Conversation.ConversationType conversationType = Conversation.ConversationType.CHATROOM;
            TextMessage messageContent = TextMessage.obtain(myDataBean.getUid() + "");
            messageContent.setExtra("com.xinlizixun.rongCloud.extra.liveEndCall");
            Message message1 = Message.obtain(myDataBean.getUid() + "", conversationType, messageContent);
            RongIMClient.getInstance().sendMessage(message1, null, null, null);
            newLiveMode.overlms(getActivity());
            endLianMai();

        });
        // Shows the floating window and sends the app to the background before opening a private
        // conversation with the host's id, passing its nickname and id in the bundle.
        findViewById(R.id.live_msg).setOnClickListener(v -> {
            showLiveWindow();
            Bundle bundle = new Bundle();
            bundle.putString("name", myDataBean.getNickname());
            bundle.putInt("doctorid", myDataBean.getId());
            RouteUtils.routeToConversationActivity(getActivity(), Conversation.ConversationType.PRIVATE, "" + myDataBean.getId(), bundle);

        });
        // Mirrors showLiveWindow but also starts MainActivity after moving the task back. Tapping
        // the floating window stops the service and reopens this room with the same dataBean.
        live_window.setOnClickListener(v -> {

            //启动窗口
            floatCallView = new FloatCallView(getActivity(), dialogDoctorBean.getPath());
            //点击回调
            floatCallView.setOnClickListener(new FloatCallView.OnClickListener() {
                @Override
                public void onClick() {
                    FloatWindowService.stopService(getActivity());
                    Intent intent = new Intent(getActivity(), NewLiveRoomActivity.class);
                    intent.putExtra("dataBean", myDataBean);
                    startActivity(intent);
                    floatCallView = null;
                }
            });
            FloatWindowService.startFloatService(getActivity(), floatCallView);

            moveTaskToBack(true);
            Intent intent2 = new Intent(getActivity(), MainActivity.class);
            startActivity(intent2);

        });
        // Closing asks for confirmation first. On confirm it quits the chat room and starts
        // MainActivity right away, while playback stops and the activity finishes only in the
        // quit's success callback.
        findViewById(R.id.live_close).setOnClickListener(v -> {
            CloseLiveDialog closeLiveDialog = new CloseLiveDialog(getActivity(), R.style.HomeDialog);
            closeLiveDialog.setCallBack(new CloseLiveDialog.CallCancel() {
                @Override
                public void cancel(String type) {
                    //确定退出
                    RongChatRoomClient.getInstance().quitChatRoom(myDataBean.getUid() + "", new IRongCoreCallback.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            Log.e("RongChatRoomClient", "\u9000\u51fa\u76f4\u64ad\u95f4onSuccess");
                            LivePlayerUtils.getInstance().stopPlay();
                            finish();
                        }

                        @Override
                        public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {
                            Log.e("RongChatRoomClient", "coreErrorCode:" + coreErrorCode);
                        }
                    });
                    // Started without waiting for the quit result, so MainActivity opens even when
                    // the quit fails and this activity stays alive.
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                }
            });

            closeLiveDialog.show();

        });
        findViewById(R.id.live_gift).setOnClickListener(v -> {
            // If the gift list has not arrived yet, it is requested again and the tap ends with a
            // toast; the dialog opens only once mutableGiftsBean holds data.
            if (newLiveMode.mutableGiftsBean.getValue() == null || newLiveMode.mutableGiftsBean.getValue().getData() == null) {
                newLiveMode.giftslist();
                ToastUtil.showLong(getActivity(), "\u8bf7\u6c42\u793c\u7269\u63a5\u53e3\u6570\u636e\u4e2d\u3002\u3002\u3002");
                return;
            }
            GiftDialog giftDialog = new GiftDialog(getActivity(), newLiveMode.mutableGiftsBean.getValue().getData());
            giftDialog.setCanceledOnTouchOutside(true);
            giftDialog.setCancelable(true);
            giftDialog.setCallGift(NewLiveRoomActivity.this);
            //调整dialog背景大小
            Window dialogWindow = giftDialog.getWindow();
            // The dialog window is pinned to the bottom, stripped of decor padding and stretched
            // to full width with content height.
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            giftDialog.show();
        });
        textChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action is handled; returning true consumes it, while other
                // actions return false and keep their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String s = v.getText().toString();
                    if (TextUtils.isEmpty(s)) {
                        ToastUtil.showLong(getActivity(), "\u60f3\u8bf4\u70b9\u4ec0\u4e48");
                    } else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // The keyboard is hidden and the field cleared before sending, so the text
                        // s is captured first and then handed to the model with the room id.
                        imm.hideSoftInputFromWindow(textChat.getWindowToken(), 0);
                        //关闭键盘
                        textChat.setText("");
                        //发送信息
                        newLiveMode.sendRoomMessage(s, myDataBean.getUid() + "", getActivity());

                    }
                    return true;
                }

                return false;
            }
        });
        liveVoice.setOnClickListener(v -> {
            // LiveMicrophone tracks the last state passed to Microphone: 0 → 1 on the first tap,
            // then back and forth, with the icon switched to match.
            if (liveMicrophone == 0) {
                LivePlayerUtils.getInstance().Microphone(1);
                liveMicrophone = 1;
                liveVoice.setImageResource(R.mipmap.live_voice_1);
            } else {
                LivePlayerUtils.getInstance().Microphone(0);
                liveMicrophone = 0;
                liveVoice.setImageResource(R.mipmap.live_voice);

            }
        });

        // The checkbox directly drives playback audio: checked resumes it, unchecked pauses it.
        live_chat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LivePlayerUtils.getInstance().resumeAudio();

                } else {
                    LivePlayerUtils.getInstance().pauseAudio();
                }
            }
        });
        // Ends an active call from the viewer's side: same signal and cleanup as the host's end
        // message, plus sending liveEndCall to the room.
        findViewById(R.id.live_chat_close).setOnClickListener(v -> {
            //点击结束
            LivePlayerUtils.getInstance().stopPush();
            call_status.setVisibility(View.GONE);
            relative2.setVisibility(View.GONE);
            linearChatAwait.setVisibility(View.GONE);
            liveLinear.setVisibility(View.GONE);
            Conversation.ConversationType conversationType = Conversation.ConversationType.CHATROOM;
            TextMessage messageContent = TextMessage.obtain(myDataBean.getUid() + "");
            messageContent.setExtra("com.xinlizixun.rongCloud.extra.liveEndCall");
            Message message1 = Message.obtain(myDataBean.getUid() + "", conversationType, messageContent);
            RongIMClient.getInstance().sendMessage(message1, null, null, null);
            newLiveMode.overlms(getActivity());
            endLianMai();
        });
        findViewById(R.id.live_buy_time).setOnClickListener(v -> {
            buylmTime();
        });
        // The follow request only sends the host uid; the label flips when
        // focusBeanMediatorLiveData emits.
        guanzhu.setOnClickListener(v -> {
            newLiveMode.doguanzhu(myDataBean.getUid());
        });
    }


    /**
     * Holds the listener registered in initRong so the same instance can be removed in onDestroy.
     */
    private OnReceiveMessageWrapperListener receiveListener;

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so no message callback reaches this activity's views
        // after it is torn down.
        RongCoreClient.removeOnReceiveMessageListener(receiveListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the floating window is shown and MainActivity started,
        // so leaving by back keeps the room reachable from the floating window.
        super.onBackPressed();
        //启动窗口
        showLiveWindow();
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);


    }

    /**
     * 0 or 1, toggled by the liveVoice click handler and passed to Microphone; personnel below is
     * not read in this class.
     */
    private int liveMicrophone = 0;
    private int personnel = 0;


    /**
     * Called by GiftDialog with the chosen gift id and count. The gift is looked up by id in the
     * loaded list; the first match wins and dataBean stays null when none matches.
     */
    @Override
    public void giftFinish(int id, int num) {
        List<GiftsBean.DataBean> data = newLiveMode.mutableGiftsBean.getValue().getData();
        GiftsBean.DataBean dataBean = null;
        for (int i = 0; i < data.size(); i++) {
            int giftsId = data.get(i).getId();
            if (giftsId == id) {
                dataBean = data.get(i);
                break;
            }
        }

        // The send request carries the user token header and gid, num and the host uid as cuid.
        String token = LoginUtils.getInfo(getActivity()).getToken();
        Map<String, String> map1 = new HashMap<>();
        map1.put("gid", id + "");
        map1.put("num", num + "");
        map1.put("cuid", myDataBean.getUid() + "");
        GiftsBean.DataBean finalDataBean = dataBean;
        OkHttpUtils.post().url("https://consult.example/api/user/send_gifs").addHeader("token", token).params(map1).build().execute(new StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                Log.e("TAG", "\u7ed3\u679c\uff1a" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "\u7ed3\u679c\uff1a" + response);
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Code 0 is treated as a refusal and only its msg is shown; any other code
                    // counts as success and the local score is reduced.
                    if (code == 0) {
                        String msg = jsonObject.getString("msg");
                        ToastUtil.showShort(getActivity(), msg);
                    } else {
                        //扣除积分
                        double v = Double.valueOf(finalDataBean.getGift_price()) * num;
                        // Price times count is truncated to an int before subtracting. Price 2.5 ×
                        // 3 gives 7.5, then 7, so a stored score of 100 becomes 93. The server's
                        // balance is not re-read here.
                        int intV = (int) v;
                        // The stored "Score" is read with default 0 and cast to int, matching the
                        // int written by the buy-time observer.
                        int Score = (int) ShareUtils.get(getActivity(), "Score", 0);
                        int intValue = Score - intV;
                        ShareUtils.put(getActivity(), "Score", intValue);
                        LiveGiftBean liveGiftBean = new LiveGiftBean();
                        liveGiftBean.setImgGift(finalDataBean.getGift_img());
                        liveGiftBean.setName(finalDataBean.getGift_name());
                        liveGiftBean.setNum(num);
                        // The gift name, image and count are sent as JSON in the text content,
                        // tagged with the gift extra, which listeners use to make a type "2" row.
                        String json = new Gson().toJson(liveGiftBean);
                        Conversation.ConversationType conversationType = Conversation.ConversationType.CHATROOM;
                        TextMessage messageContent = TextMessage.obtain(json);

                        messageContent.setExtra("com.xinlizixun.rongCloud.extra.gift");
                        Message message = Message.obtain(myDataBean.getUid() + "", conversationType, messageContent);


                        // The sender's own row is added only in onSuccess, so a failed send leaves
                        // the local score reduced but no gift row.
                        RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {
                                //消息成功存到本地数据库的回调，但还未发送成功
                            }

                            @Override
                            public void onSuccess(Message message) {
                                //消息发送成功
                                MessageContent messageContent = message.getContent();
                                if (messageContent instanceof TextMessage) {
                                    TextMessage textMessage = (TextMessage) messageContent;
                                    String content = textMessage.getContent();

                                    // Success callbacks may come off the main thread, so the row
                                    // is built and appended on the UI thread with the current
                                    // user's profile and the sent JSON as message.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            UserBean info = LoginUtils.getInfo(getActivity());
                                            LiveRoomBean liveRoomBean = new LiveRoomBean();
                                            liveRoomBean.setHand(info.getImgHand());
                                            liveRoomBean.setName(info.getNickname());
                                            liveRoomBean.setType("2");
                                            liveRoomBean.setId(info.getUserId() + "");
                                            liveRoomBean.setMessage(content);

                                            roomBeans.add(liveRoomBean);
                                            liveRoomAdapter.notifyItemInserted(roomBeans.size() - 1);
                                            recyclerView.scrollToPosition(roomBeans.size() - 1);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                //消息发送失败
                            }
                        });
                    }

                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

            }
        });
    }

    @Override
    public void giftrecharge() {
        // Recharge shows the floating window before opening the wallet, so the room can be
        // restored afterwards.
        recharge();
    }

    /**
     * Floating view currently shown, if any; the click handler clears it once the room is
     * reopened.
     */
    FloatCallView floatCallView;

    /**
     * Creates the floating view with the host avatar path from dialogDoctorBean. Tapping it stops
     * the service and starts this activity again with the same room bean. The task is then moved
     * to the back.
     */
    public void showLiveWindow() {
        floatCallView = new FloatCallView(getActivity(), dialogDoctorBean.getPath());
        //点击回调
        floatCallView.setOnClickListener(new FloatCallView.OnClickListener() {
            @Override
            public void onClick() {
                FloatWindowService.stopService(getActivity());
                Intent intent = new Intent(getActivity(), NewLiveRoomActivity.class);
                intent.putExtra("dataBean", myDataBean);
                startActivity(intent);
                floatCallView = null;
            }
        });
        FloatWindowService.startFloatService(getActivity(), floatCallView);
        moveTaskToBack(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stops the floating window service when this activity receives a new intent, for example
        // from the floating window tap.
        super.onNewIntent(intent);
        FloatWindowService.stopService(getActivity());
    }


    /**
     * Returns true only if a running process whose name equals this package has foreground
     * importance; a null process list yields false.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;

    }

    /**
     * Shows the floating window, then opens the wallet screen on top.
     */
    private void recharge() {

        showLiveWindow();
        Intent intent = new Intent(getActivity(), MyWalletActivity.class);
        startActivity(intent);

    }

    /**
     * Callback from DialogBlackHint: quits the chat room without waiting for the result, stops
     * playback and finishes.
     */
    @Override
    public void onBlackHint() {
        RongChatRoomClient.getInstance().quitChatRoom(myDataBean.getUid() + "", null);
        LivePlayerUtils.getInstance().stopPlay();
        finish();
    }

    private void initLianMai() {
        // Requesting a call first checks whether the host is already in a call. Data 1 means busy,
        // so only a toast is shown; any other value continues to the follow-info check.
        roomLiveStatus.setOnClickListener(v -> {


            Map<String, Object> params = new HashMap<>();
            params.put("id", myDataBean.getUid());
            RetrofitManager.getInstance().post("api/home/querrylm_sta", params, new RetrofitManager.HttpListener() {
                @Override
                public void onSuccess(String data) {
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    int anInt = jsonObject.getIntValue("data");
                    if (anInt == 1) {
                        ToastUtil.showLong(getActivity(), "\u54a8\u8be2\u5e08\u6b63\u5728\u8fde\u9ea6\u4e2d\u8bf7\u7a0d\u540e\u518d\u8bd5");
                    } else {
                        String token = LoginUtils.getInfo(getActivity()).getToken();
                        // Fetches the follow info for the host with the user token. Code 1 opens
                        // the consumption notice, and any other code shows a toast instead.
                        OkHttpUtils.post().url("https://consult.example/api/home/getgzinfo").addHeader("token", token).addParams("ouid", myDataBean.getUid() + "").build().execute(new StringCallback() {
                            @Override
                            public void onError(okhttp3.Call call, Exception e, int id) {
                                Log.e("log---", e.toString());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                                    int code = jsonObject.getInt("code");
                                    if (code == 1) {
                                        View inflate = View.inflate(getActivity(), R.layout.dialog_consume, null);
                                        TextView content = inflate.findViewById(R.id.content);
                                        String strContent = content.getText().toString();
                                        content.setText("\u611f\u8c22\u60a8\u5bf9" + myDataBean.getNickname() + strContent);
                                        DialogUtils dialogUtils = new DialogUtils();
                                        AlertDialog alertDialog = dialogUtils.showCustomDialog(getActivity(), inflate, 255);
                                        AppCompatCheckBox checkbox = inflate.findViewById(R.id.checkbox);
                                        inflate.findViewById(R.id.close).setOnClickListener(v -> {
                                            alertDialog.dismiss();
                                        });
                                        inflate.findViewById(R.id.Goto).setOnClickListener(v -> {
                                            // The request is sent only when the notice checkbox is
                                            // ticked; otherwise a toast asks the user to read it.
                                            // The reply goes to httpListener.
                                            if (checkbox.isChecked()) {
                                                alertDialog.dismiss();
                                                //发出连麦请求
                                                newLiveMode.lianMai(myDataBean.getUid() + "", httpListener);
                                            } else {
                                                ToastUtil.showShort(getActivity(), "\u8bf7\u9605\u8bfb\u6d88\u8d39\u63d0\u793a");
                                            }
                                        });

                                    } else {
                                        ToastUtil.showShort(getActivity(), "\u54a8\u8be2\u5e08\u5df2\u7ecf\u628a\u4f60\u62c9\u9ed1");
                                    }
                                } catch (JSONException e) {
                                    ToastUtil.showShort(getActivity(), "数据解析失败");
                                }
                                Log.e("log---", response);
                            }
                        });
                    }

                }

                @Override
                public void onFail(String data) {
                    ToastUtil.showLong(getActivity(), data);
                }
            });
        });
    }

    //连麦放回
    RetrofitManager.HttpListener httpListener = new RetrofitManager.HttpListener() {
        // Handles the call-request reply. Only a msg equal to one exact server string counts as
        // eligible; any other msg opens the buy-time dialog instead.
        @Override
        public void onSuccess(String data) {
            LiveFindBean liveFindBean = JSONObject.parseObject(data, LiveFindBean.class);
            Log.e("liveFindBean", liveFindBean.getData().getTime() + "==");
            if (liveFindBean.getMsg().equals("\u6ee1\u8db3\u8fde\u9ea6\u6761\u4ef6")) {
                // The eligible reply's time goes into dialogDoctorBean for the dialog, and is_newp
                // is copied only when the welfare LiveData already holds data.
                dialogDoctorBean.setBugTime(liveFindBean.getData().getTime());
                if (newLiveMode.newWelfareBeanMutableLiveData.getValue() != null) {
                    if (newLiveMode.newWelfareBeanMutableLiveData.getValue().getData() != null) {
                        dialogDoctorBean.setIs_newp(newLiveMode.newWelfareBeanMutableLiveData.getValue().getData().getIs_newp());
                    }
                }
                //弹框询问是否加入
                ExecuteDialog executeDialog = new ExecuteDialog(getActivity(), R.style.HomeDialog, dialogDoctorBean);
                executeDialog.setCallExecute(new ExecuteDialog.CallExecute() {
                    @Override
                    public void executeFinish(String type) {
                        // Confirming needs a non-empty buy-time list. A null response, null data,
                        // null list or an empty list shows the same toast and stops before
                        // calling.
                        if (newLiveMode.mutableBuyTimeBean.getValue() == null || newLiveMode.mutableBuyTimeBean.getValue().getData() == null || newLiveMode.mutableBuyTimeBean.getValue().getData().getList() == null) {
                            ToastUtil.showShort(getActivity(), "\u6ca1\u6709\u8d2d\u4e70\u65f6\u957f\u7684\u89c4\u683c");
                            return;
                        } else {
                            if (newLiveMode.mutableBuyTimeBean.getValue().getData().getList().size() == 0) {
                                ToastUtil.showShort(getActivity(), "\u6ca1\u6709\u8d2d\u4e70\u65f6\u957f\u7684\u89c4\u683c");
                                return;
                            }

                        }
                        // Type "2" marks the call as a special use (useType 1). No other type
                        // resets it, so a value set earlier stays in dialogDoctorBean.
                        if (type.equals("2")) {
                            dialogDoctorBean.setUseType(1);
                        }
                        // The eligible time becomes the remaining call seconds that countDown
                        // counts from after the host accepts.
                        liveTime = liveFindBean.getData().getTime();
                        //呼叫联麦
                        callDoctor();

                    }
                });
                executeDialog.show();

            } else {
                buylmTime();
            }
        }

        @Override
        public void onFail(String data) {

        }
    };

    /**
     * Fills the call panel with both avatars and names, shows the waiting panels, and sends the
     * start-call signal to the chat room with the host uid as content. The countdown starts only
     * when the host's accept arrives.
     */
    private void callDoctor() {
        UserjqBean userjqBean = newLiveMode.mutableUserjqBean.getValue();
        UserBean userBean = LoginUtils.getInfo(getActivity());
        GlideUtils.loadDefAvatar(userImg, userBean.getImgHand());
        GlideUtils.loadDefAvatar(doctorImg, myDataBean.getAvatar());
        userName.setText(userBean.getNickname());
        doctorName.setText(myDataBean.getNickname() + "\u54a8\u8be2\u5e08");
        //1.向融云推送开始连麦
        Conversation.ConversationType conversationType = Conversation.ConversationType.CHATROOM;
        TextMessage messageContent = TextMessage.obtain(myDataBean.getUid() + "");
        messageContent.setExtra("com.xinlizixun.rongCloud.extra.liveStartCall.user");
        relative2.setVisibility(View.VISIBLE);
        linearChatAwait.setVisibility(View.VISIBLE);


        Message message1 = Message.obtain(myDataBean.getUid() + "", conversationType, messageContent);
        RongIMClient.getInstance().sendMessage(message1, null, null, null);

    }

    /**
     * Kept as a field together with observer and countDisposable, so the running timer can be
     * disposed by a later countDown or by endLianMai.
     */
    private Observable<Long> longObservable;

    /**
     * Disposes any earlier timer first so only one countdown updates call_status at a time.
     */
    protected void countDown() {
        if (countDisposable != null) {
            countDisposable.dispose();
        }
        // 每秒发出一次剩余秒数
        longObservable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        // LiveTime is read at each tick, not captured once, so minutes bought
                        // mid-call extend the count. With liveTime 300 it emits 300, 299, … down
                        // to 2.
                        return liveTime - aLong;
                    }
                }).takeUntil(value -> value <= 2).observeOn(AndroidSchedulers.mainThread());
        // TakeUntil passes the first value ≤ 2 and then completes, so onComplete runs when 2
        // seconds remain. If liveTime starts at 2 or less, the first tick ends the call at once.
        observer = new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                countDisposable = d;
            }

            @Override
            public void onNext(Long value) {
                Log.e("liveTime", value + "value");

                // The warning and buy dialog fire only on exactly 180; a call that starts with
                // less than 180 seconds never shows them.
                if (value == 180) {
                    ToastUtil.showShort(getActivity(), "\u8fde\u9ea6\u65f6\u957f\u5c0f\u4e8e3\u5206\u949f \u8bf7\u53ca\u65f6\u5145\u503c");
                    buylmTime();

                }
                // Shows the remaining time formatted by secToTime, for example 185 as 3:05.
                call_status.setText(secToTime(value.intValue()));
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                // The timer ran out: all call panels are hidden, the end-call signal is sent, the
                // model is told via lmouts with both ids, and endLianMai releases the call.
                liveLmStatus.setVisibility(View.GONE);
                relative2.setVisibility(View.GONE);
                linearChatAwait.setVisibility(View.GONE);
                liveLinear.setVisibility(View.GONE);
                call_status.setVisibility(View.GONE);
                Conversation.ConversationType conversationType = Conversation.ConversationType.CHATROOM;
                TextMessage messageContent = TextMessage.obtain(myDataBean.getUid() + "");
                messageContent.setExtra("com.xinlizixun.rongCloud.extra.liveEndCall");
                Message message1 = Message.obtain(myDataBean.getUid() + "", conversationType, messageContent);
                RongIMClient.getInstance().sendMessage(message1, null, null, null);
                UserBean userBean = LoginUtils.getInfo(getActivity());
                newLiveMode.lmouts(userBean.getUserId(), myDataBean.getUid(), getActivity());
                endLianMai();

            }
        };
        longObservable.subscribe(observer);

    }

    /**
     * Observer for the current countdown; onSubscribe stores its Disposable in countDisposable.
     */
    private Observer<Long> observer;
    private Disposable countDisposable;

    /*
     * ＠param time 总时长 秒
     */
    protected String secToTime(int time) {
        // Splits the seconds into hours, minutes and seconds. For 3725 that gives h 1, m 2, s 5,
        // which formats as "1:2:05".
        int h, m, s;
        // 总小时
        h = time / 3600;
        // 总分钟(小时求余)
        m = (time - h * 3600) / 60;
        // 总秒(分钟求余)
        s = time - h * 3600 - m * 60;
        StringBuffer stringBuffer = new StringBuffer();
        // 2.成功获得时分秒后，开始添加文字。
        if (h > 0) {
            stringBuffer.append(h + ":");
        }
        // Minutes are never zero-padded and default to "0:", so 65 becomes "1:05" and 3605 becomes
        // "1:0:05".
        if (m > 0) {
            stringBuffer.append(m + ":");
        } else {
            stringBuffer.append(0 + ":");
        }
        // Seconds are padded to two digits, and zero seconds give "00", so 600 becomes "10:00" and
        // 0 becomes "0:00".
        if (s > 0) {
            if (s < 10) {
                stringBuffer.append("0" + s);
            } else {
                stringBuffer.append(s + "");
            }
        }
        if (s == 0) {
            stringBuffer.append("00");
        }
        return stringBuffer.toString();
    }


    //立即购买的提示
    private void buylmTime() {
        // Shows the time options. A choice posts the host uid and the option id as sid, and on
        // success adds that option's minutes to liveTime.
        LiveBuyTimeDialog liveBuyTimeDialog = new LiveBuyTimeDialog(getActivity(), R.style.HomeDialog, listTime);
        liveBuyTimeDialog.setListCallBuyBack(new LiveBuyTimeDialog.LiveCallBuyBack() {
            @Override
            public void liveBuyTimeChoice(int type) {
                Map<String, Object> params = new HashMap<>();
                params.put("ouid", myDataBean.getUid());
                params.put("sid", type);
                RetrofitManager.getInstance().post("api/home/buylmtime", params, new RetrofitManager.HttpListener() {
                    @Override
                    public void onSuccess(String data) {
                        JSONObject jsonObject = JSON.parseObject(data);
                        ToastUtil.showLong(NewLiveRoomActivity.this, jsonObject.getString("msg"));
                        //累计时间
                        for (int i = 0; i < listTime.size(); i++) {
                            // Every option whose id matches the choice adds its minutes; lm_times
                            // 10 adds 600 seconds, which a running countdown picks up on its next
                            // tick.
                            int id = listTime.get(i).getId();
                            if (type == id) {
                                int lm_times = listTime.get(i).getLm_times();
                                liveTime = liveTime + (lm_times * 60);
                            }
                        }
                    }

                    @Override
                    public void onFail(String data) {
                        ToastUtil.showLong(NewLiveRoomActivity.this, data);
                    }
                });
            }
        });
        liveBuyTimeDialog.show();
    }

    /**
     * Shows the call indicator and starts its frame animation; it runs on every accept from the
     * host.
     */
    private void startLianMai() {
        liveLmStatus.setVisibility(View.VISIBLE);
        animationDrawable.start();
    }

    /**
     * Ends the call locally: disposes the countdown, hides and stops the animation, and stops both
     * pushing and the call player. It is safe to repeat because the disposable is only checked for
     * null.
     */
    private void endLianMai() {
        if (countDisposable != null) {
            countDisposable.dispose();
        }
        liveLmStatus.setVisibility(View.GONE);
        animationDrawable.stop();
        LivePlayerUtils.getInstance().stopPush();
        LivePlayerUtils.getInstance().stopLm();
    }

}
