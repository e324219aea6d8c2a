/*
 * Runs a one-to-one chat screen with a counselor: it hosts the IM library's ConversationFragment
 * under a header with the counselor's profile, a follow control and a call button. Startup sends
 * several presenter requests and one direct user-info lookup. Replies to presenter requests come
 * back into request, which branches on the reply's bean type, and failure messages come into fail,
 * which branches on the exact text. The dialogs opened here call back into this activity, and
 * those callbacks send further requests, so the call flow is a chain of replies. Fields such as
 * doctorid, listTime, liveTime and dialogDoctorBean are filled by earlier replies and read by
 * later steps.
 */
package com.dormenex.userside.rong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.RongCallKit;
import com.dormenex.userside.adapter.MsgDoctorAdapter;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.base.RetrofitManager;
import com.dormenex.userside.bean.BuyTimeBean;
import com.dormenex.userside.bean.DialogDoctorBean;
import com.dormenex.userside.bean.DoctorDetailBean;
import com.dormenex.userside.bean.FocusBean;
import com.dormenex.userside.bean.GiftBean;
import com.dormenex.userside.bean.GiftsBean;
import com.dormenex.userside.bean.IMTimeBean;
import com.dormenex.userside.bean.LiveFindBean;
import com.dormenex.userside.bean.NewWelfareBean;
import com.dormenex.userside.bean.ProblemEvaluateBean;
import com.dormenex.userside.bean.ResidueTimeBean;
import com.dormenex.userside.bean.SendMessageBean;
import com.dormenex.userside.bean.UserBean;
import com.dormenex.userside.dialog.BuyTimeDialog;
import com.dormenex.userside.dialog.CallBuyTimeDialog;
import com.dormenex.userside.dialog.ConsumeDialog;
import com.dormenex.userside.dialog.EvaluateDialog;
import com.dormenex.userside.dialog.ExecuteDialog;
import com.dormenex.userside.dialog.GiftDialog;
import com.dormenex.userside.eventBus.Gift;
import com.dormenex.userside.ui.activity.MainActivity;
import com.dormenex.userside.ui.activity.MyWalletActivity;
import com.dormenex.userside.utils.GlideUtils;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.ShareUtils;
import com.dormenex.userside.utils.StringUtil;
import com.dormenex.userside.utils.ToastUtil;
import com.dormenex.userside.view.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.rong.imkit.IMCenter;
import io.rong.imkit.MessageInterceptor;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements every dialog's callback interface and Observer itself, so each dialog
 * and the Gift observable report straight back into this instance's fields.
 */
public class MsgDoctorActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView, ConsumeDialog.CallBack, ExecuteDialog.CallExecute, BuyTimeDialog.CallBack, Observer, GiftDialog.CallGift, CallBuyTimeDialog.CallBuyBack, EvaluateDialog.CallEvaluate {
    private ImageView back;
    private TextView title, guanzhuStatus;
    private RelativeLayout msgCall;
    private PresenterImpl presenter;
    private RecyclerView recycler;
    private CircleImageView imgHand;
    private TextView introductory, right;
    /**
     * Set by the GiftBean reply to the gift whose id matches giftID; its image and name become the
     * content of the gift message.
     */
    private GiftsBean.DataBean dataBeanGift;
    private EvaluateDialog evaluateDialog;
    /**
     * Replaced by each gift list reply and searched by id once a gift send succeeds.
     */
    private List<GiftsBean.DataBean> gifts;
    /**
     * Holds the id passed to giftFinish until the GiftBean reply arrives, so that reply can find
     * which gift was sent.
     */
    private int giftID;
    /**
     * nickname is filled by the counselor detail reply and handed to ConsumeDialog; it is still
     * null if the call button is used before that reply arrives.
     */
    private String condition, nickname, sessionId, status;
    private ConversationFragment conversationFragment;
    private ConsumeDialog consumeDialog;
    /**
     * Runtime class name, used as the log tag for the gift message send callbacks.
     */
    private String TAG = getClass().getName();
    /**
     * Call-time purchase specs from the lmtimelist reply. An empty list makes executeFinish stop
     * with a toast and makes the lmfind branch request the specs again instead of opening
     * BuyTimeDialog.
     */
    private List<BuyTimeBean.DataBean.ListBean> listTime = new ArrayList<>();
    //总剩余聊天时间
    private int liveTime = 0;
    private int liveStatus = 0;
    //礼物列表
    private List<GiftsBean.DataBean> dataBeans = new ArrayList<>();
    /**
     * Filled by the counselor detail reply; onActivityResult reads its avatar and nickname for the
     * evaluation dialog.
     */
    private DoctorDetailBean.DataBean doctorData;


    //请求连麦条件的model
    public DialogDoctorBean dialogDoctorBean = new DialogDoctorBean();

    /**
     * Counselor id used in every request here and as the target id of gift messages; see initData
     * for how it is read from the extras.
     */
    private int doctorid;

    private ExecuteDialog executeDialog;
    private int old = 0;
    /**
     * Record id returned by the call screen; evaluateFinish sends it with the rating.
     */
    private String lid = "";
    /**
     * Read once in initView and used by the message interceptor's report; getgzinfo reads its own
     * fresh token instead.
     */
    private String token;

    private TextView guanzhu;
    public static final int COUNT_DOWN_CODE = 10001;
    public int MAX_COUNT = 59;
    public static final int DELAY_MILLIS = 1000;//毫秒

    /**
     * True between onResume and onPause. When the remaining call time arrives, it decides between
     * BuyTimeDialog and CallBuyTimeDialog.
     */
    private Boolean isShow = true;

    @Override
    protected Activity getActivity() {
        return MsgDoctorActivity.this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_msg_doctor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreate", LoginUtils.getInfo(getActivity()).getUserId() + "===");

        // The interceptor is set on the shared IMCenter instance, not on this screen's fragment, and
        // cleared when this screen is destroyed. Every hook returns false, so no message is ever
        // blocked; the only effect is the report after sending.
        IMCenter.getInstance().setMessageInterceptor(messageInterceptor = new MessageInterceptor() {
            @Override
            public boolean interceptOnSendMessage(Message message) {
                return false;
            }

            @Override
            public boolean interceptOnInsertIncomingMessage(Conversation.ConversationType conversationType, String s, String s1, Message.ReceivedStatus receivedStatus, MessageContent messageContent, long l) {
                return false;
            }

            @Override
            public boolean interceptOnInsertOutgoingMessage(Conversation.ConversationType conversationType, String s, Message.SentStatus sentStatus, MessageContent messageContent, long l) {
                return false;
            }

            @Override
            public boolean interceptReceivedMessage(Message message, int nLeft, boolean hasPkg, boolean offline) {
                return false;
            }

            @Override
            public boolean interceptOnSentMessage(Message message) {
                // After every sent message, reports it to the sendmsg endpoint with the counselor
                // id, so the server can count what was sent.
                OkHttpUtils.post()
                        .url("https://consult.example/api/home/sendmsg")
                        .addHeader("token", token)
                        .addParams("cid", doctorid + "")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("MsgDoctorActivity--", response);
                                try {
                                    // A reply whose data is 0 or less hides the input bar, unless
                                    // the user's id or the counselor's id is 227. For example,
                                    // data 3 leaves the bar as it is and data 0 hides it.
                                    if (new JSONObject(response).getInt("data") <= 0 && (LoginUtils.getInfo(getActivity()).getUserId() != 227) && (doctorid != 227)) {
                                        conversationFragment.getRongExtension().setVisibility(View.GONE);
                                        Log.e("getInfo", "22222222222222222");
                                    }

                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }

                            }
                        });
                return false;
            }
        });

        // The listener is set globally on RongIM. Returning true consumes the event, so portrait
        // clicks, portrait long clicks, link clicks and read-receipt clicks do nothing further.
        // The two message-click hooks return false and keep the library's default handling.
        RongIM.setConversationClickListener(new ConversationClickListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
                return true;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
                return true;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                Log.e("onMessageClick", "" + message.toString());
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s, Message message) {
                return true;
            }

            @Override
            public boolean onReadReceiptStateClick(Context context, Message message) {
                return true;
            }
        });
    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        // Attaching this view is what routes presenter replies into request and fail.
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        msgCall = findViewById(R.id.msg_call);
        back.setOnClickListener(this);
        msgCall.setOnClickListener(this);
        recycler = findViewById(R.id.recycler);
        imgHand = findViewById(R.id.img_hand);
        introductory = findViewById(R.id.introductory);
        right = findViewById(R.id.right);
        guanzhuStatus = findViewById(R.id.guanzhu_status);
        tv = findViewById(R.id.tv);
        guanzhu = findViewById(R.id.guanzhu);
        guanzhuStatus.setOnClickListener(this);
        // The token is read here, so initView has to run before any sent message triggers the
        // interceptor's report.
        token = LoginUtils.getInfo(getActivity()).getToken();
        right.setText("拉黑");
        // The right header button only shows a toast and sends no request.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "举报成功", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        isShow = true ;
        // The input bar's gift entry: it posts "禮物", which opens the gift dialog in update().
        if (giftEntry == null) {
            giftEntry = new Button(this);
            giftEntry.setText("礼物");
            giftEntry.setOnClickListener(v -> Gift.getInstance().postMessage("禮物"));
            conversationFragment.getRongExtension().addView(giftEntry);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        isShow = false ;
    }

    @Override
    protected void initData() {

        // For user id 227, the call button and the follow row are hidden.
        if (LoginUtils.getInfo(getActivity()).getUserId() == 227) {
            msgCall.setVisibility(View.GONE);
            findViewById(R.id.guanzhu_rl).setVisibility(View.GONE);
        }


        // The fragment is placed in the container with replace, so a repeated initData swaps it
        // rather than stacking a second one.
        conversationFragment = new ConversationFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, conversationFragment);
        transaction.commit();
        // Registration happens on every initData.
        Gift.getInstance().addObserver(this);
        Bundle bundle = this.getIntent().getExtras();
        // The value is read through the untyped get and cast, so targetId is expected to be a
        // String extra.
        String id = (String) bundle.get("targetId");
        doctorid = bundle.getInt("doctorid", 0);
        String name = bundle.getString("name");
        title.setText(StringUtil.getString(name) + "心理咨询");
        // Falls back to targetId only when no doctorid extra was given. For example, no doctorid
        // and targetId "15" gives doctorid 15; a non-numeric targetId makes parseInt throw.
        if (doctorid == 0 && !TextUtils.isEmpty(id)) {
            doctorid = Integer.parseInt(id);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("counselor_id", doctorid);
        Log.e("counselor_id", doctorid + "===");
        // Each of these requests answers separately in request, under the bean class given here.
        presenter.sendMessage(getActivity(), "api/home/getCounDetail", params, DoctorDetailBean.class);

        HashMap<String, Object> param = new HashMap<>();
        presenter.sendMessage(getActivity(), "api/user/giftslist", param, GiftsBean.class);

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("cid", doctorid);
        presenter.sendMessage(getActivity(), "api/home/lmtimelist", parameters, BuyTimeBean.class);

        //是否有消息聊天
        Map<String, Object> sendParams = new HashMap<>();
        sendParams.put("cid", doctorid);
        presenter.sendMessage(getActivity(), "api/home/sendmsgquery", sendParams, SendMessageBean.class);

        // Sets the call button's label straight from the user-info lookup, without going through
        // the presenter.
        getuserinfos();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the existing task, so MainActivity
                // becomes its only activity and back does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.msg_call:
                // The call flow runs querrylm_sta, then getgzinfo, then showWindow. After that comes
                // finishConsume, the NewWelfareBean reply and the lmfind check, which opens
                // ExecuteDialog or BuyTimeDialog.
                querrylm_sta();
                break;
            case R.id.guanzhu_status:
                Map<String, Object> map = new HashMap<>();
                map.put("oid", doctorid);
                // A FocusBean reply switches the header to the followed state.
                presenter.sendMessage(getActivity(), "api/home/doguanzhu", map, FocusBean.class);
                break;
        }
    }


    /**
     * A new ConsumeDialog is built on each click. Its finishConsume callback continues the call
     * flow.
     */
    private void showWindow() {
        consumeDialog = new ConsumeDialog(getActivity(), R.style.HomeDialog, nickname);
        consumeDialog.setCallBack(this);
        consumeDialog.show();
    }

    /**
     * The dialog's text is not used. The NewWelfareBean reply to this request records is_newp and
     * then asks lmfind whether a call may start.
     */
    @Override
    public void finishConsume(String consumetext) {
        UserBean info = LoginUtils.getInfo(getActivity());
        Map<String, Object> map = new HashMap<>();
        map.put("uid", info.getUserId());
        presenter.sendMessage(getActivity(), "api/home/getuserinfos", map, NewWelfareBean.class);

    }


    /**
     * With status "busy" the call starts at once. Any other status marks the bean and goes through
     * newplms, which starts the call only after the server accepts. An empty spec list stops both
     * paths.
     */
    @Override
    public void executeFinish(String status) {
        if (listTime.size() == 0) {
            ToastUtil.showShort(getActivity(), "没有购买时长的规格");
            return;
        }

        if (status.equals("busy")) {
            RongCallKit.startSingleCall(getActivity(), dialogDoctorBean.getDoctorID() + "", RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
        } else {
            dialogDoctorBean.setStatus(1);
            newplms();
        }
    }

    @Override
    public void request(Object success) {
        if (success instanceof DoctorDetailBean) {
            DoctorDetailBean doctorDetailBean = (DoctorDetailBean) success;
            doctorData = doctorDetailBean.getData();

            // Refreshing the IM user cache makes the chat show the counselor's name and avatar
            // under the counselor's id.
            io.rong.imlib.model.UserInfo userInfo
                    = new UserInfo(doctorData.getId() + "", doctorData.getNickname(), Uri.parse(doctorData.getAvatar()));
            RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo);

            GlideUtils.loadDefAvatar(imgHand, doctorData.getAvatar());
            introductory.setText(doctorData.getIntro());
            nickname = doctorDetailBean.getData().getNickname();
            title.setText(nickname + "心理咨询");

            // is_guanzhu 0 shows the follow button and the five-message notice. Any other value
            // hides the button and shows the ten-message notice, centred.
            if (doctorDetailBean.getData().getIs_guanzhu() == 0) {
                guanzhuStatus.setVisibility(View.VISIBLE);
                guanzhu.setText("您未关注该咨询师，可以发5条咨询");
            } else {
                guanzhuStatus.setVisibility(View.GONE);
                guanzhu.setText("您关注该咨询师，可以发10条咨询");
                guanzhu.setGravity(Gravity.CENTER);
            }

            // dialogDoctorBean carries these details into ExecuteDialog, BuyTimeDialog and
            // CallBuyTimeDialog. Its doctor id is the target of every audio call placed here.
            dialogDoctorBean.setPath(doctorData.getAvatar());
            dialogDoctorBean.setVoice_call_price(doctorData.getVoice_call_price());
            dialogDoctorBean.setName(doctorData.getNickname());
            dialogDoctorBean.setDesc(doctorData.getIntro());
            dialogDoctorBean.setDoctorID(doctorData.getId());

            List<DoctorDetailBean.DataBean.SubjectsBean> subjects = doctorData.getSubjects();
            // The subjects are shown as a horizontal list, with a new adapter on each detail
            // reply.
            LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recycler.setLayoutManager(manager);
            MsgDoctorAdapter adapter = new MsgDoctorAdapter(getActivity());
            recycler.setAdapter(adapter);
            adapter.setSubjects(subjects);
        } else if (success instanceof BuyTimeBean) {
            BuyTimeBean buyTimeBean = (BuyTimeBean) success;
            BuyTimeBean.DataBean data = buyTimeBean.getData();

            // Stores the reply's score through ShareUtils under the key "Score".
            ShareUtils.put(getActivity(), "Score", data.getScore());


            List<BuyTimeBean.DataBean.ListBean> list = data.getList();
            // listTime is cleared and refilled in place, so the same list object that was handed
            // to earlier dialogs is reused.
            if (listTime.size() != 0) {
                listTime.clear();
            }

            listTime.addAll(list);
            dialogDoctorBean.setList(list);
        } else if (success instanceof LiveFindBean) {
            LiveFindBean liveFindBean = (LiveFindBean) success;
            LiveFindBean.DataBean data = liveFindBean.getData();
            int time = data.getTime();

            // The time from lmfind is put on the bean before either dialog reads it.
            dialogDoctorBean.setBugTime(time);

            // Only the exact message "满足连麦条件" opens ExecuteDialog. Any other message leads to
            // buying time. If no specs are loaded yet, they are requested again and no dialog is
            // shown this round.
            if (liveFindBean.getMsg().equals("满足连麦条件")) {
                executeDialog = new ExecuteDialog(getActivity(), R.style.HomeDialog, dialogDoctorBean);
                executeDialog.setCallExecute(this);
                executeDialog.show();


            } else {
                if (listTime.size() != 0) {
                    BuyTimeDialog buyTimeDialog = new BuyTimeDialog(getActivity(), R.style.HomeDialog, listTime, dialogDoctorBean);
                    buyTimeDialog.setCallBack(this);
                    buyTimeDialog.show();
                } else {
                    Map<String, Object> parameters = new HashMap<>();
                    parameters.put("cid", doctorid);
                    presenter.sendMessage(getActivity(), "api/home/lmtimelist", parameters, BuyTimeBean.class);
                }
            }
        } else if (success instanceof IMTimeBean) {

            // After a purchase, the specs are fetched again and lmfind is re-run, so the next
            // dialog sees the purchased time.
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("cid", doctorid);
            presenter.sendMessage(getActivity(), "api/home/lmtimelist", parameters, BuyTimeBean.class);

            Map<String, Object> paramss = new HashMap<>();
            paramss.put("cid", doctorid);
            presenter.sendMessage(getActivity(), "api/lives/lmfind", paramss, LiveFindBean.class);

        } else if (success instanceof GiftsBean) {
            GiftsBean data = (GiftsBean) success;
            // gifts is replaced by the reply, while the reply's entries are appended to dataBeans,
            // the list GiftDialog shows.
            gifts = data.getData();
            dataBeans.addAll(gifts);


        } else if (success instanceof GiftBean) {
            GiftBean sendSuccess = (GiftBean) success;
            MyGiftContent myGiftContent = new MyGiftContent();
            // Linear search that stops at the first gift whose id equals giftID.
            for (int i = 0; i < gifts.size(); i++) {
                GiftsBean.DataBean dataBean = gifts.get(i);
                int id = dataBean.getId();
                if (id == giftID) {
                    dataBeanGift = gifts.get(i);
                    break;
                }
            }
            myGiftContent.setGoodsCover(dataBeanGift.getGift_img());
            myGiftContent.setGoodsName(dataBeanGift.getGift_name());
            // Sends the gift as a custom message in the private conversation with doctorid. The
            // callbacks only log, so a failed send shows nothing to the user.
            Message myMessage = Message.obtain(doctorid + "", Conversation.ConversationType.PRIVATE, myGiftContent);
            RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {
                    Log.e(TAG, "rong-onAttached:message:" + message.toString());
                }

                @Override
                public void onSuccess(Message message) {
                    Log.e(TAG, "rong-onSuccess:message:" + message.toString());
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    Log.e(TAG, "rong-onError:" + errorCode + ",message:" + message.toString());
                }
            });

        } else if (success instanceof ResidueTimeBean) {
            //从服务器处获取到的当前咨询师剩余可进行的聊天时间
            liveTime = ((ResidueTimeBean) success).getData();

            // The remaining time goes onto the bean that the purchase dialog reads.
            dialogDoctorBean.setBugTime(liveTime);

            // A visible screen gets BuyTimeDialog; a paused screen gets CallBuyTimeDialog. Both
            // use TYPE_APPLICATION_OVERLAY, which needs the draw-over-apps permission and API 26
            // or later, and both sit full width at the bottom.
            if (isShow){
                BuyTimeDialog buyTimeDialog = new BuyTimeDialog(getActivity(), R.style.HomeDialog, listTime, dialogDoctorBean);
                buyTimeDialog.setCallBack(this);
                Window window = buyTimeDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    buyTimeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    if (layoutParams != null) {
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.gravity = Gravity.BOTTOM;
                    }
                }
                buyTimeDialog.show();
            }else {
                CallBuyTimeDialog buyTimeDialog = new CallBuyTimeDialog(getActivity(), R.style.HomeDialog, listTime, dialogDoctorBean);
                buyTimeDialog.setCallBuyBack(this);
                Window window = buyTimeDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    buyTimeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    if (layoutParams != null) {
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.gravity = Gravity.BOTTOM;
                    }
                }
                buyTimeDialog.show();
            }


        } else if (success instanceof NewWelfareBean) {
            NewWelfareBean newWelfareBean = (NewWelfareBean) success;
            NewWelfareBean.DataBean data = newWelfareBean.getData();

            int is_newp = data.getIs_newp();

            // is_newp 2 labels the button as a call request. Any other value shows the free
            // five-minute label.
            tv.setText(is_newp == 2 ? "我要连麦" : "私密沟通\n免费5分钟");

            // Unlike getuserinfos, this reply also records is_newp on the bean and then asks
            // lmfind, continuing the call flow.
            dialogDoctorBean.setIs_newp(is_newp);

            Map<String, Object> paramss = new HashMap<>();
            paramss.put("cid", doctorid);
            presenter.sendMessage(getActivity(), "api/lives/lmfind", paramss, LiveFindBean.class);

        } else if (success instanceof FocusBean) {
            // Switches the header to the followed state without fetching the detail again, and
            // shows the input bar, since following allows more messages.
            guanzhuStatus.setVisibility(View.GONE);
            guanzhu.setText("您关注该咨询师，可以发10条咨询");
            guanzhu.setGravity(Gravity.CENTER);

            // The input bar is made visible again unless the user's id or the counselor's id is
            // 227, matching the rule used where it is hidden.
            if (!((LoginUtils.getInfo(getActivity()).getUserId() == 227) || (doctorid == 227))) {
                conversationFragment.getRongExtension().setVisibility(View.VISIBLE);
                Log.e("getInfo", "33333333333");
            }


        } else if (success instanceof ProblemEvaluateBean) {
            ProblemEvaluateBean problemEvaluateBean = (ProblemEvaluateBean) success;
            // Shows the server's message after an evaluation is submitted.
            ToastUtil.showShort(getActivity(), problemEvaluateBean.getMsg());

        } else if (success instanceof SendMessageBean) {
            // The send check's reply needs nothing here.
        }
    }

    @Override
    public void fail(String data) {
        // Failures are told apart by exact message text. "不满足连麦条件" opens BuyTimeDialog, without
        // the overlay window type used in the ResidueTimeBean branch. The balance message opens
        // the wallet. "不可以发送" hides the input bar. Any other message is shown as a toast.
        if (data.equals("不满足连麦条件")) {
            BuyTimeDialog buyTimeDialog = new BuyTimeDialog(getActivity(), R.style.HomeDialog, listTime, dialogDoctorBean);
            buyTimeDialog.setCallBack(this);
            Window window = buyTimeDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                if (layoutParams != null) {
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.gravity = Gravity.BOTTOM;
                }

            }
            buyTimeDialog.show();
        } else if (data.equals("余额不足请充值")) {
            Intent intent = new Intent(getActivity(), MyWalletActivity.class);
            startActivity(intent);
        } else if (data.equals("不可以发送")) {
            Log.e("getInfo", "" + LoginUtils.getInfo(getActivity()).getUserId());
            if (!((LoginUtils.getInfo(getActivity()).getUserId() == 227) || (doctorid == 227))) {
                conversationFragment.getRongExtension().setVisibility(View.GONE);
                Log.e("getInfo", "111111111111111");
            }

        } else {
            ToastUtil.showShort(getActivity(), data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer stops the shared Gift instance from calling into a destroyed
        // activity.
        Gift.getInstance().deleteObserver(this);
        // The interceptor is cleared only if it is still this screen's own, so one installed later
        // by another screen is left in place.
        if (IMCenter.getInstance().getMessageInterceptor() == messageInterceptor) {
            IMCenter.getInstance().setMessageInterceptor(null);
        }
        presenter.destory();
    }

    @Override
    public void finishBuyTime(int action, int sid) {
        // Action 1 buys spec sid. Action 2 calls directly, and action 3 marks the bean and goes
        // through newplms.
        switch (action) {
            case 1:
                Map<String, Object> params = new HashMap<>();
                params.put("ouid", doctorid);
                params.put("sid", sid);
                // The IMTimeBean reply to this purchase refreshes the specs and re-runs lmfind.
                presenter.sendMessage(getActivity(), "api/home/buylmtime", params, IMTimeBean.class);
                break;
            case 2:
                // A call is refused while no remaining time has been received.
                if (liveTime == 0) {
                    ToastUtil.showShort(getActivity(), "请购买时长");
                    return;
                }
                // In this branch an empty spec list only shows a toast; the call below still
                // starts.
                if (listTime.size() == 0) {
                    ToastUtil.showShort(getActivity(), "没有购买时长的规格");
                }
                RongCallKit.startSingleCall(getActivity(), dialogDoctorBean.getDoctorID() + "", RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);

                break;
            case 3:
                dialogDoctorBean.setStatus(1);
                if (listTime.size() == 0) {
                    ToastUtil.showShort(getActivity(), "没有购买时长的规格");
                }
                newplms();
                break;

        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        // The argument is cast to String, so the Gift observable has to post strings.
        String s = (String) arg;
        if (dataBeans == null) {
            return;
        }
        // The check has to match the exact string the gift button posts, which is the
        // traditional-character form and not the button's label.
        if (s.equals("禮物")) {
            GiftDialog dialog = new GiftDialog(getActivity(), dataBeans);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setCallGift(this);
            dialog.show();
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            // Full width, height fitting the content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // An empty BitmapDrawable replaces the default dialog background, so only the dialog's
            // own layout shows.
            window.setBackgroundDrawable(new BitmapDrawable());
        }

    }

    @Override
    public void giftFinish(int id, int num) {
        // Kept so the GiftBean reply can look up the sent gift's image and name.
        giftID = id;
        Map<String, Object> params = new HashMap<>();
        params.put("gid", id);
        params.put("num", num);
        params.put("cuid", doctorid);
        presenter.sendMessage(getActivity(), "api/user/send_gifs", params, GiftBean.class);
    }

    @Override
    public void giftrecharge() {
        // Opens the wallet from the gift dialog's recharge action.
        startActivity(new Intent(getActivity(), MyWalletActivity.class));
    }

    @Override
    public void BuyTime(int status, int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("ouid", doctorid);
        params.put("sid", id);
        presenter.sendMessage(getActivity(), "api/home/buylmtime", params, IMTimeBean.class);
    }

    /**
     * Call button label, set from is_newp by getuserinfos and by the NewWelfareBean reply.
     */
    private TextView tv;
    private Button giftEntry;
    /**
     * Kept so onDestroy can tell whether the global interceptor is still this screen's own.
     */
    private MessageInterceptor messageInterceptor;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 starts the audio call. REQUEST_CALL reads the call's record id and, when
        // it is not empty, asks for an evaluation built from doctorData.
        switch (requestCode) {
            case 0:
                RongCallKit.startSingleCall(getActivity(), dialogDoctorBean.getDoctorID() + "", RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
                break;
            case RongCallKit.REQUEST_CALL:
                lid = data.getStringExtra("lid");
                if (!TextUtils.isEmpty(lid)) {
                    evaluateDialog = new EvaluateDialog(getActivity(), R.style.HomeDialog, doctorData.getAvatar(), doctorData.getNickname());
                    evaluateDialog.setCallEvaluate(this);
                    // The dialog cannot be dismissed with back, so it closes only through its own
                    // actions.
                    evaluateDialog.setCancelable(false);
                    Window window = evaluateDialog.getWindow();
                    if (evaluateDialog != null && window != null) {
                        WindowManager.LayoutParams layoutParams = window.getAttributes();
                        if (layoutParams != null) {
                            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                            layoutParams.gravity = Gravity.CENTER;
                        }
                    }
                    evaluateDialog.show();
                }
                break;
        }
    }

    @Override
    public void evaluateFinish(Map<String, Object> params) {
        // The dialog's map is changed in place: the record id is added before the evaluation is
        // sent.
        params.put("lid", lid);
        presenter.sendMessage(getActivity(), "api/home/dolmlogcom", params, ProblemEvaluateBean.class);
    }



    //------------------------咨询师是否在连麦中-----------------------------------

    private void querrylm_sta() {
        Map map = new HashMap();
        map.put("id", doctorid);
        // Busy check before any call dialog. The reply is parsed with fastjson and only its data
        // field is read.
        RetrofitManager.getInstance().post("api/home/querrylm_sta", map, new RetrofitManager.HttpListener() {
            @Override
            public void onSuccess(String s) {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(s);
                int data = jsonObject.getIntValue("data");
                // Only 1 means busy. Any other value goes on, including a missing field, which
                // getIntValue reads as 0. A failure shows its message.
                if (data == 1) {

                    ToastUtil.showLong(MsgDoctorActivity.this.getActivity(), "咨询师正在连麦中请稍后再试");
                } else {
                    getgzinfo();
                }
            }

            @Override
            public void onFail(String s) {
                ToastUtil.showShort(getActivity(), s);
            }
        });

    }


    //------------------------查询是否关注和拉黑状态-----------------------------------

    private void getgzinfo() {
        // Sends the counselor as ouid and reads only the code field of the reply.
        String token = LoginUtils.getInfo(getActivity()).getToken();
        OkHttpUtils.post()
                .url("https://consult.example/api/home/getgzinfo")
                .addHeader("token", token)
                .addParams("ouid", doctorid + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("log---", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 1 opens the consume dialog; any other code is treated as
                            // blocked. A malformed reply opens nothing and says so.
                            if (jsonObject.getInt("code") == 1) {
                                showWindow();
                            } else {
                                ToastUtil.showShort(getActivity(), "咨询师已经把你拉黑");
                            }
                        } catch (JSONException e) {
                            ToastUtil.showShort(getActivity(), "数据解析失败");
                        }

                        // The raw reply is logged whether or not it parsed.
                        Log.e("log---", response);
                    }
                });
    }


    //------------------------开始连麦-----------------------------------

    public void newplms() {
        Map map = new HashMap();
        map.put("cid", doctorid);
        // The call starts only after this request succeeds. A failure is ignored, so nothing tells
        // the user.
        RetrofitManager.getInstance().post("api/lives/newplms", map, new RetrofitManager.HttpListener() {
            @Override
            public void onSuccess(String s) {
                Log.e("onSucces=============s", s);

                RongCallKit.startSingleCall(getActivity(), dialogDoctorBean.getDoctorID() + "", RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
            }

            @Override
            public void onFail(String s) {
            }
        });
    }


    //------------------------是否免费聊天-----------------------------------

    public void getuserinfos() {
        UserBean info = LoginUtils.getInfo(getActivity());
        Map map = new HashMap();
        map.put("uid", info.getUserId());
        // Only the button label is updated here. The bean's is_newp is left for the NewWelfareBean
        // reply in request, which also starts the lmfind check.
        RetrofitManager.getInstance().post("api/home/getuserinfos", map, new RetrofitManager.HttpListener() {
            @Override
            public void onSuccess(String s) {
                // The reply is parsed into NewWelfareBean with fastjson and only is_newp is used;
                // 2 selects the call label.
                int is_newp = com.alibaba.fastjson.JSONObject.parseObject(s, NewWelfareBean.class).getData().getIs_newp();
                tv.setText(is_newp == 2 ? "我要连麦" : "私密沟通\n免费5分钟");
            }

            @Override
            public void onFail(String s) {
            }
        });

    }

}
