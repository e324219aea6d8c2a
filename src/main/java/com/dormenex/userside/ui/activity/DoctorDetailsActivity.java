/*
 * Shows one counselor's profile and runs the paid voice-call flow with that counselor. initData
 * sends three presenter requests (detail, gift catalog, time specs). Every reply comes back
 * through request(), which branches on the reply's bean type, and every error comes back through
 * fail(). The detail reply fills the screen and sets doctorid, nickname, fileName and the shared
 * dialogDoctorBean, which the chat, dialogs and call steps read later. A price tap runs
 * ConsumeDialog, then getuserinfos, then lmfind, and then either ExecuteDialog, BuyTimeDialog or a
 * refetch of the specs. A finished call comes back through onActivityResult with an id that the
 * evaluation request sends.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alex.voice.SPlayer;
import com.alex.voice.listener.PlayerListener;
import com.alex.voice.player.SMediaPlayer;
import com.dormenex.userside.R;
import com.dormenex.userside.RongCallKit;
import com.dormenex.userside.adapter.ConsultSubjectsAdapter;
import com.dormenex.userside.adapter.DoctorViewPagerAdapter;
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
import com.dormenex.userside.bean.UserBean;
import com.dormenex.userside.dialog.BuyTimeDialog;
import com.dormenex.userside.dialog.ConsumeDialog;
import com.dormenex.userside.dialog.EvaluateDialog;
import com.dormenex.userside.dialog.ExecuteDialog;
import com.dormenex.userside.dialog.GiftDialog;
import com.dormenex.userside.ui.fragment.GiftFragment;
import com.dormenex.userside.ui.fragment.ImpressionFragment;
import com.dormenex.userside.ui.fragment.ScoreFragment;
import com.dormenex.userside.util.PermissionInterceptor;
import com.dormenex.userside.utils.GlideUtils;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.ShareUtils;
import com.dormenex.userside.utils.StatusBarUtil;
import com.dormenex.userside.utils.ToastUtil;
import com.dormenex.userside.view.CircleImageView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorDetailsActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView, GiftDialog.CallGift, ConsumeDialog.CallBack, ExecuteDialog.CallExecute, BuyTimeDialog.CallBack, EvaluateDialog.CallEvaluate {
    /**
     * Runtime class name, used as the log tag in both permission callbacks.
     */
    private String TAG = getClass().getName();
    /**
     * Id from the "doctor_id" intent extra, or the persisted "DoctorID" value when the extra is
     * missing or 0. The detail, follow, gift and first spec-list requests use it.
     */
    private int doctor_id;
    private ImageView back, videoImg;
    private ConsumeDialog consumeDialog;
    private PresenterImpl presenter;
    private RecyclerView recyclerSubjects;
    /**
     * Voice intro URL, set only by the detail reply. While it is empty, a tap on the voice intro
     * shows a toast and plays nothing.
     */
    private String fileName = "";
    private RelativeLayout videoIntro;
    private TextView gift, time, tvGift, tvGood, tvScore, tvVermicelli, tvOne, tvTwo, tvThree, privateChat;
    private TextView name, doctorPrice, doctorTime, focus, doctorWorkTime, doctorHelpNum, intro;
    private ImageView attentionStatus;
    private Banner mBanner;
    private CircleImageView head;
    /**
     * Frame animation taken from videoImg's background in initData. It starts when playback loads
     * and stops on completion or in onStop.
     */
    private AnimationDrawable voiceAnimation;
    private ImpressionFragment impressionFragment;
    private ScoreFragment scoreFragment;
    private GiftFragment giftFragment;
    private DoctorDetailBean detailBean;
    private int doctorid;//咨询师ID
    private String name1;
    /**
     * Gift catalog passed to GiftDialog. It stays empty until the giftslist reply appends to it.
     */
    private List<GiftsBean.DataBean> dataBeans = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private DoctorViewPagerAdapter doctorViewPagerAdapter;
    private LinearLayout linearTv1, linearTv2, linearTv3;
    private View viewOne, viewTwo, viewThree;
    private ViewPager viewpage;
    private ExecuteDialog executeDialog;
    /**
     * Shared state for ExecuteDialog, BuyTimeDialog and the call steps. The detail, welfare,
     * lmfind and spec replies each fill part of it, and fail() resets its bought time to 0.
     */
    public DialogDoctorBean dialogDoctorBean = new DialogDoctorBean();
    /**
     * Remaining call time from the latest lmfind reply. finishBuyTime action 2 refuses to call
     * while this is 0.
     */
    private int liveTime = 0;
    private int liveStatus = 0;
    private String nickname;
    /**
     * Time-purchase specs, replaced by each spec-list reply. While it is empty, lmfind refetches
     * the specs instead of opening the purchase dialog, and executeFinish stops early.
     */
    private List<BuyTimeBean.DataBean.ListBean> listTime = new ArrayList<>();
    /**
     * Call-log id returned by the call screen. evaluateFinish attaches it to the evaluation
     * request.
     */
    private String lid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // viewpage must already be assigned when the listener is added below, and its only
        // assignment is in initView.
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
    viewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Restyles the three tab headers for both swipes and tab taps, since the taps go through
        // setCurrentItem. The selected tab gets dark bold text and a visible underline, and the
        // other two get grey normal text with the underline gone. For example, position 1 bolds
        // tvTwo and hides viewOne and viewThree. Any position other than 0 or 1 is treated as the
        // third tab.
        @Override
        public void onPageSelected(int position) {
            if(position == 0){
                tvOne.setTextColor(getResources().getColor(R.color.black_333));
                viewOne.setVisibility(View.VISIBLE);
                tvOne.setTypeface(null, Typeface.BOLD);

                tvTwo.setTextColor(getResources().getColor(R.color.black_999));
                viewTwo.setVisibility(View.GONE);
                tvTwo.setTypeface(null, Typeface.NORMAL); // 取消加粗

                tvThree.setTextColor(getResources().getColor(R.color.black_999));
                tvThree.setTypeface(null, Typeface.NORMAL); // 取消加粗
                viewThree.setVisibility(View.GONE);
            }else if(position == 1){
                tvOne.setTextColor(getResources().getColor(R.color.black_999));
                viewOne.setVisibility(View.GONE);
                tvOne.setTypeface(null, Typeface.NORMAL); // 取消加粗

                tvTwo.setTextColor(getResources().getColor(R.color.black_333));
                viewTwo.setVisibility(View.VISIBLE);
                tvTwo.setTypeface(null, Typeface.BOLD);

                tvThree.setTextColor(getResources().getColor(R.color.black_999));
                tvThree.setTypeface(null, Typeface.NORMAL); // 取消加粗
                viewThree.setVisibility(View.GONE);
            }else {
                tvOne.setTextColor(getResources().getColor(R.color.black_999));
                viewOne.setVisibility(View.GONE);
                tvOne.setTypeface(null, Typeface.NORMAL); // 取消加粗

                tvTwo.setTextColor(getResources().getColor(R.color.black_999));
                viewTwo.setVisibility(View.GONE);
                tvTwo.setTypeface(null, Typeface.NORMAL); // 取消加粗

                tvThree.setTextColor(getResources().getColor(R.color.black_333));
                viewThree.setVisibility(View.VISIBLE);
                tvThree.setTypeface(null, Typeface.BOLD);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_doctor_details;
    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        mBanner = findViewById(R.id.banner);
        doctorWorkTime = findViewById(R.id.doctor_work_time);
        doctorHelpNum = findViewById(R.id.doctor_help_num);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        head = findViewById(R.id.head);
        recyclerSubjects = findViewById(R.id.recycler_subjects);
        videoIntro = findViewById(R.id.video_intro);
        intro = findViewById(R.id.intro);
        gift = findViewById(R.id.gift);
        privateChat = findViewById(R.id.private_chat);
        name = findViewById(R.id.name);
        gift.setOnClickListener(this);
        privateChat.setOnClickListener(this);
        videoIntro.setOnClickListener(this);
        time = findViewById(R.id.time);
        time.setOnClickListener(this);
        // Report only shows a local toast; no request is sent.
        findViewById(R.id.jubao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(),"举报成功",Toast.LENGTH_LONG).show();
            }
        });
        focus = findViewById(R.id.focus);
        focus.setOnClickListener(this);
        attentionStatus = findViewById(R.id.attention_status);
        tvVermicelli = findViewById(R.id.tv_vermicelli);
        tvGood = findViewById(R.id.tv_good);
        tvScore = findViewById(R.id.tv_score);
        tvGift = findViewById(R.id.tv_gift);
        doctorPrice = findViewById(R.id.doctor_price);
        doctorTime = findViewById(R.id.doctor_time);
        linearTv1 = findViewById(R.id.linear_tv1);
        tvOne = findViewById(R.id.tv_one);
        viewOne = findViewById(R.id.view_one);
        linearTv2 = findViewById(R.id.linear_tv2);
        tvTwo = findViewById(R.id.tv_two);
        viewTwo = findViewById(R.id.view_two);
        linearTv3 = findViewById(R.id.linear_tv3);
        tvThree = findViewById(R.id.tv_three);
        viewThree = findViewById(R.id.view_three);
        viewpage = findViewById(R.id.viewpage);
        videoImg = findViewById(R.id.video_img);
        linearTv1.setOnClickListener(this);
        linearTv2.setOnClickListener(this);
        linearTv3.setOnClickListener(this);
        doctorPrice.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The cast on the next line needs voice_anim to be a frame-animation drawable. The
        // background must be set first, because the cast reads it back from the view.
        videoImg.setBackgroundResource(R.drawable.voice_anim);
        voiceAnimation = (AnimationDrawable) videoImg.getBackground();
        // The default 0 marks a missing extra, which makes the code fall back to the id persisted
        // by onPause.
        doctor_id = getIntent().getIntExtra("doctor_id", 0);
        name1 = getIntent().getStringExtra("name");
        // This placeholder title is overwritten with the server nickname when the detail reply
        // arrives.
        name.setText(name1 + "咨询师");
        if (doctor_id == 0) {
            doctor_id = (int) ShareUtils.get(getActivity(), "DoctorID", 0);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("counselor_id", doctor_id);
        // The three requests go out one after another, but their replies can be handled in any
        // order. Code that reads the state each reply sets has to allow for the reply not having
        // arrived yet.
        presenter.sendMessage(getActivity(), "api/home/getCounDetail", map, DoctorDetailBean.class);
        HashMap<String, Object> map1 = new HashMap<>();
        presenter.sendMessage(getActivity(), "api/user/giftslist", map1, GiftsBean.class);
        Map<String, Object> map2 = new HashMap<>();
        map2.put("cid", doctor_id);
        presenter.sendMessage(getActivity(), "api/home/lmtimelist", map2, BuyTimeBean.class);
        // The time button is hidden and its click case does nothing, so gifting is the only action
        // on this button pair.
        gift.setVisibility(View.VISIBLE);
        time.setVisibility(View.GONE);
        //绑定fragment
        impressionFragment = new ImpressionFragment();
        scoreFragment = new ScoreFragment();
        giftFragment = new GiftFragment();
        // The order in which fragments are added fixes the page indices 0 to 2. These indices
        // match the tab clicks and the styling in onPageSelected.
        fragments.add(impressionFragment);
        fragments.add(scoreFragment);
        fragments.add(giftFragment);
        doctorViewPagerAdapter = new DoctorViewPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT, fragments);
        viewpage.setAdapter(doctorViewPagerAdapter);
        // With three pages, a limit of 2 keeps every page alive on both sides of the current one.
        viewpage.setOffscreenPageLimit(2);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.gift:
                // The dialog gets the dataBeans list as it is now. If the catalog reply has not
                // arrived yet, that list is still empty.
                GiftDialog giftDialog = new GiftDialog(getActivity(), dataBeans);
                giftDialog.setCanceledOnTouchOutside(true); // 外部点击取消
                giftDialog.setCancelable(true);
                giftDialog.setCallGift(this);
                Window window = giftDialog.getWindow();
                // Window settings make the gift dialog a full-width sheet at the bottom of the
                // screen with a blank background drawable.
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawable(new BitmapDrawable());
                giftDialog.show();
                break;
            case R.id.private_chat:
                // nickname and doctorid are set only by the detail reply. Before it arrives, the
                // conversation target is "0".
                Bundle bundle = new Bundle();
                bundle.putString("name", nickname);
                bundle.putInt("doctorid", doctorid);
                RouteUtils.routeToConversationActivity(getActivity(), Conversation.ConversationType.PRIVATE, doctorid + "", bundle);
                break;
            case R.id.video_intro:
                //语音介绍
                permissions();
                break;
            case R.id.focus:
                Map<String, Object> map = new HashMap<>();
                map.put("oid", doctor_id);
                // The FocusBean reply flips the follow button between its two states. The label
                // does not change until that reply arrives.
                presenter.sendMessage(getActivity(), "api/home/doguanzhu", map, FocusBean.class);
                break;
            case R.id.linear_tv1:
                viewpage.setCurrentItem(0);
                break;
            case R.id.linear_tv2:
                viewpage.setCurrentItem(1);
                break;
            case R.id.linear_tv3:
                viewpage.setCurrentItem(2);
                break;
            case R.id.doctor_price:
                showWindow();
                break;
            // Hidden in initData; no action.
            case R.id.time:
                break;
        }
    }

    /**
     * Asks for microphone and all-files storage access through XXPermissions, with an interceptor
     * that supplies the explanation text. Playback runs only when both are granted, and a partial
     * grant does nothing.
     */
    private void permissions() {
        PermissionInterceptor interceptor = new PermissionInterceptor();
        interceptor.setMessage2("，用于读取、存储或播放咨询师的介绍语音");
        XXPermissions.with(getActivity()).permission("android.permission.RECORD_AUDIO").permission("android.permission.MANAGE_EXTERNAL_STORAGE").interceptor(interceptor).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                if (allGranted) {
                    // Empty either because the counselor has no intro or because the detail reply
                    // has not arrived yet.
                    if (TextUtils.isEmpty(fileName)) {
                        ToastUtil.showLong(getActivity(), "咨询师没有提交语音介绍");
                        return;
                    }

                    // SPlayer loads the URL and reports back through these callbacks. Playback and
                    // the animation both start only after the load succeeds.
                    SPlayer.instance().playByUrl(getActivity(), fileName, new PlayerListener() {
                        @Override
                        public void LoadSuccess(SMediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                            voiceAnimation.start();
                        }

                        @Override
                        public void Loading(SMediaPlayer mediaPlayer, int progress) {
                            Log.e("MainActivity", progress + "%");
                        }

                        @Override
                        public void onCompletion(SMediaPlayer mediaPlayer) {
                            Log.e("MainActivity", "播放完成");
                            ToastUtil.showLong(getActivity(),"播放完成");
                            voiceAnimation.stop();
                        }

                        @Override
                        public void onError(Exception e) {
                            ToastUtil.showLong(getActivity(),"播放失败");
                            Log.e("MainActivity", "e-------" + e.toString());
                        }
                    });
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // never is true when the system will no longer show the prompt. In that case the
                // only route left is the app's settings page.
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
    public void request(Object data) {
        if (data instanceof DoctorDetailBean) {
            DoctorDetailBean.DataBean dataBean= ((DoctorDetailBean) data).getData();
            String main_images = dataBean.getMain_images();
            int sounds_ms = dataBean.getSounds_ms();
            // Voice length from the server, shown with a seconds mark.
            doctorTime.setText(sounds_ms+"″");
            // doctorid takes the server id from this reply, while doctor_id is the id
            // this page was opened with. Requests in this class mix the two.
            doctorid = dataBean.getId();
            nickname = dataBean.getNickname();
            dialogDoctorBean.setPath(dataBean.getAvatar());
            dialogDoctorBean.setVoice_call_price(dataBean.getVoice_call_price());
            dialogDoctorBean.setName(dataBean.getNickname());
            dialogDoctorBean.setDesc(dataBean.getIntro());
            dialogDoctorBean.setDoctorID(dataBean.getId());
            doctorPrice.setText("私密沟通（" + dataBean.getVoice_call_price() + "金币/分钟)");
            // Splits the comma-separated image list into banner pages. For example, "a.jpg,b.jpg"
            // gives two pages. An empty value leaves the banner without an adapter.
            if (!TextUtils.isEmpty(main_images)) {
                List<String> list = new ArrayList<>();
                String[] split = main_images.split(",");
                for (int i = 0; i < split.length; i++) {
                    list.add(split[i]);
                }
                mBanner.setAdapter(new BannerImageAdapter<String>(list) {
                            @Override
                            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                                //图片加载自己实现
                                GlideUtils.loadDef(holder.imageView, data);
                            }
                        })
                        .setIndicator(new CircleIndicator(getActivity())).setLoopTime(2000)
                        .setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(Object data, int position) {
                            }
                        });
            }
            // Replaces the intent-supplied title set in initData.
            name.setText(dataBean.getNickname());
            // Only the value 1 shows the followed state, and any other value shows the unfollowed
            // state. The FocusBean branch later decides what to flip by reading this label text.
            if (dataBean.getIs_guanzhu() == 1) {
                attentionStatus.setImageResource(R.mipmap.attention_2);
                focus.setTextColor(getResources().getColor(R.color.black_999));
                focus.setBackground(getResources().getDrawable(R.drawable.solid_80login_10));
                focus.setText("已关注");
            } else {
                focus.setText("关注TA");
                attentionStatus.setImageResource(R.mipmap.attention);
                focus.setTextColor(getResources().getColor(R.color.login));
                focus.setBackground(getResources().getDrawable(R.drawable.attention_shape));
            }
            Log.e("loadDefAvatar",dataBean.getAvatar());
            GlideUtils.loadDefAvatar(head, dataBean.getAvatar());
            intro.setText(dataBean.getIntro());
            fileName = dataBean.getSounds();
            // Integer division by 3600 drops the remainder. For example, 7199 gives 1 and 3599
            // gives 0.
            int i = dataBean.getLianmai_time_num() / 3600;
            doctorWorkTime.setText("连麦时长：" + i + "小时");
            doctorHelpNum.setText("帮助人数：" + dataBean.getHelp_num());
            List<DoctorDetailBean.DataBean.SubjectsBean> subjects = dataBean.getSubjects();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
            recyclerSubjects.setLayoutManager(linearLayoutManager);
            ConsultSubjectsAdapter consultSubjectsAdapter = new ConsultSubjectsAdapter(getActivity());
            recyclerSubjects.setAdapter(consultSubjectsAdapter);
            consultSubjectsAdapter.setData(subjects);
            tvGift.setText(dataBean.getGift_num()+"");
            tvGood.setText(dataBean.getGood_com_num()+"");
            tvScore.setText(dataBean.getComprehensive_score()+"");
            tvVermicelli.setText(dataBean.getFans_num()+"");
            // The impression and score pages both receive the same yinxiang list.
            giftFragment.addGifts(dataBean.getGift());
            impressionFragment.addImpressions(dataBean.getYinxiang());
            scoreFragment.addScores(dataBean.getYinxiang());
            //礼物列表
        } else if (data instanceof GiftsBean) {
            List<GiftsBean.DataBean> dataBeanX = ((GiftsBean) data).getData();
            // Each catalog reply appends to the list, so a repeated reply would add the same gifts
            // twice.
            dataBeans.addAll(dataBeanX);
            //关注
        } else if (data instanceof FocusBean) {
            FocusBean focusBean = (FocusBean) data;
            // The new state comes from comparing the current label with the followed text, not
            // from the reply's content. Any change to these label strings has to keep both
            // branches and the detail branch in step.
            if (focus.getText().toString().equals("已关注")) {
                focus.setText("关注TA");
                attentionStatus.setImageResource(R.mipmap.attention);
                focus.setTextColor(getResources().getColor(R.color.login));
                focus.setBackground(getResources().getDrawable(R.drawable.attention_shape));
            } else {
                focus.setText("已关注");
                attentionStatus.setImageResource(R.mipmap.attention_2);
                focus.setTextColor(getResources().getColor(R.color.black_999));
                focus.setBackground(getResources().getDrawable(R.drawable.solid_80login_10));
            }
            ToastUtil.showLong(getActivity(), focusBean.getMsg());
        } else if (data instanceof GiftBean) {
            GiftBean giftBean= (GiftBean) data;
            ToastUtil.showLong(getActivity(), giftBean.getMsg());
        } else if (data instanceof NewWelfareBean) {
            // Welfare reply from finishConsume. It stores the new-user flag for the dialogs and
            // then checks call eligibility with the server id.
            int is_newp = ((NewWelfareBean) data).getData().getIs_newp();
            dialogDoctorBean.setIs_newp(is_newp);
            Map<String, Object> map = new HashMap<>();
            map.put("cid", doctorid);
            presenter.sendMessage(getActivity(), "api/lives/lmfind", map, LiveFindBean.class);
        } else if (data instanceof LiveFindBean)
        {
            LiveFindBean liveFindBean= (LiveFindBean) data;
            // The remaining time goes to the dialog bean and to liveTime. finishBuyTime action 2
            // checks liveTime.
            int time = liveFindBean.getData().getTime();
            dialogDoctorBean.setBugTime(time);
            liveTime = time;
            // The dialog depends on an exact match of the reply message. A match opens the execute
            // dialog. Otherwise the purchase dialog opens if specs are loaded. If neither, only
            // the spec list is fetched again, and the user has to start the flow again to see a
            // dialog.
            if(liveFindBean.getMsg().equals("满足连麦条件"))
            {
                executeDialog = new ExecuteDialog(getActivity(), R.style.HomeDialog, dialogDoctorBean);
                executeDialog.setCallExecute(this);
                executeDialog.show();
            } else if(listTime.size()!=0)
            {
                BuyTimeDialog buyTimeDialog = new BuyTimeDialog(getActivity(), R.style.HomeDialog, listTime, dialogDoctorBean);
                buyTimeDialog.setCallBack(this);
                Window dialogWindow = buyTimeDialog.getWindow();
                if (dialogWindow != null) {
                    // The layout is adjusted by changing the window's attribute object in place,
                    // so the purchase dialog sits at the bottom at full width.
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    if (lp != null) {
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.gravity = Gravity.BOTTOM;
                    }
                }
                buyTimeDialog.show();
            }else {
                Map<String, Object> map = new HashMap<>();
                map.put("cid", doctor_id);
                presenter.sendMessage(getActivity(), "api/home/lmtimelist", map, BuyTimeBean.class);
            }
        } else if (data instanceof IMTimeBean)
        {
            // After a purchase reply, both the spec list and lmfind are requested again. Their
            // replies can arrive in either order, and the lmfind reply opens the execute or
            // purchase dialog again.
            //购买时长
            Map<String, Object> map = new HashMap<>();
            map.put("cid", doctorid);
            presenter.sendMessage(getActivity(), "api/home/lmtimelist", map, BuyTimeBean.class);
            Map<String, Object> map1 = new HashMap<>();
            map1.put("cid", doctorid);
            presenter.sendMessage(getActivity(), "api/lives/lmfind", map1, LiveFindBean.class);
        } else if (data instanceof BuyTimeBean)
        {
            // Stores the user's score under "Score" and replaces listTime with the new specs.
            // dialogDoctorBean gets the same list that listTime was filled from.
            BuyTimeBean.DataBean data1 = ((BuyTimeBean) data).getData();
            ShareUtils.put(getActivity(),"Score",data1.getScore());
            List<BuyTimeBean.DataBean.ListBean> list = data1.getList();
            // The list is cleared before refilling so that repeated replies do not pile up
            // duplicate specs.
            if (listTime.size() != 0) listTime.clear();
            listTime.addAll(list);
            dialogDoctorBean.setList(list);
        }else if (data instanceof ProblemEvaluateBean)
        {
            ProblemEvaluateBean problemEvaluateBean=(ProblemEvaluateBean)data;
            ToastUtil.showShort(getActivity(), problemEvaluateBean.getMsg());
        }
    }

    @Override
    public void fail(String errorMsg) {
        if(errorMsg.equals("不满足连麦条件"))
        {
            ToastUtil.showShort(getActivity(), errorMsg);
        }else if(errorMsg.equals("余额不足请充值"))
        {
            ToastUtil.showLong(getActivity(), errorMsg);
            startActivity(new Intent(getActivity(), MyWalletActivity.class));
        }
        ToastUtil.showShort(getActivity(), errorMsg);
        dialogDoctorBean.setBugTime(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Persists the page's id so that a relaunch without the extra, handled in initData, can
        // load the same counselor.
        ShareUtils.put(getActivity(), "DoctorID", doctor_id);
    }

    @Override
    protected void onStop() {
        // The persisted id is removed only when audio was still playing at stop. The animation is
        // stopped whenever it runs.
        super.onStop();
        if (SPlayer.instance().isPlaying()) {
            SPlayer.instance().stop();
            ShareUtils.remove(getActivity(), "DoctorID");
        }
        if (voiceAnimation.isRunning()) {
            voiceAnimation.stop();
        }
    }

    @Override
    public void giftFinish(int id, int num) {
        Map<String, Object> map = new HashMap<>();
        map.put("gid", id);
        map.put("num", num);
        map.put("cuid", doctor_id);
        presenter.sendMessage(getActivity(), "api/user/send_gifs", map, GiftBean.class);
    }

    @Override
    public void giftrecharge() {
        startActivity(new Intent(getActivity(), MyWalletActivity.class));
    }

    @Override
    public void executeFinish(String type) {
        if (listTime.size() == 0)
        {
            ToastUtil.showShort(getActivity(), "没有购买时长的规格");
            return;
        }
        if(type.equals("busy"))
        {
            RongCallKit.startSingleCall(getActivity(), dialogDoctorBean.getDoctorID() + "", RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
        }else
        {
            dialogDoctorBean.setStatus(1);
            newplms();
        }
    }

    @Override
    public void finishBuyTime(int action, int sid) {
        // action 1 buys the spec sent as sid, 2 calls at once, 3 asks for
        // the microphone and then calls through newplms.
        if (action == 1)
        {
            Map<String, Object> map = new HashMap<>();
            map.put("ouid", doctorid);
            map.put("sid", sid);
            presenter.sendMessage(getActivity(), "api/home/buylmtime", map, IMTimeBean.class);
        } else if (action == 2)
        {
            if (liveTime == 0) {
                ToastUtil.showShort(getActivity(), "请购买时长");
                return;
            }
            if (listTime.size() == 0) ToastUtil.showShort(getActivity(), "没有购买时长的规格");
            RongCallKit.startSingleCall(getActivity(), dialogDoctorBean.getDoctorID() + "", RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
        } else if (action == 3)
        {
            dialogDoctorBean.setStatus(1);
            if (listTime.size() == 0)
                ToastUtil.showShort(getActivity(), "没有购买时长的规格");
            PermissionInterceptor interceptor = new PermissionInterceptor();
            interceptor.setMessage2("，用于语音通话");
            XXPermissions.with(getActivity()).permission("android.permission.RECORD_AUDIO").interceptor(interceptor).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean allGranted) {
                    if (allGranted) {
                        newplms();
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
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
    }

    /**
     * Opens the cost confirmation with the nickname, which stays null until the detail reply
     * arrives. Its callback, finishConsume, starts the eligibility chain.
     */
    private void showWindow() {
        consumeDialog = new ConsumeDialog(DoctorDetailsActivity.this, R.style.HomeDialog, nickname);
        consumeDialog.setCallBack(this);
        consumeDialog.show();
    }

    @Override
    public void finishConsume(String type) {
        UserBean userBean = LoginUtils.getInfo(getActivity());
        Map<String, Object> map = new HashMap<>();
        map.put("uid", userBean.getUserId());
        presenter.sendMessage(getActivity(), "api/home/getuserinfos", map, NewWelfareBean.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter set up in initPresenter, once the activity is being destroyed.
        presenter.destory();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RongCallKit.REQUEST_CALL:
                if (data == null) {
                    break;
                }
                lid = data.getStringExtra("lid");
                if (!TextUtils.isEmpty(lid)) {
                    EvaluateDialog evaluateDialog = new EvaluateDialog(getActivity(), R.style.HomeDialog, dialogDoctorBean.getPath(), dialogDoctorBean.getName());
                    evaluateDialog.setCallEvaluate(this);
                    Window dialogWindow = evaluateDialog.getWindow();
                    if (dialogWindow != null) {
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                        if (lp != null) {
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                            lp.gravity = Gravity.CENTER;
                        }
                    }
                    evaluateDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void evaluateFinish(Map<String, Object> map) {
        map.put("lid", lid);
        presenter.sendMessage(getActivity(), "api/home/dolmlogcom", map, ProblemEvaluateBean.class);
    }

    /**
     * Checks the call with the server by doctorid before starting it, and runs after ExecuteDialog
     * or BuyTimeDialog action 3. On success the audio call starts to dialogDoctorBean's id,
     * whatever the body contains.
     */
    public void newplms() {
        Map<String,Object>map=new HashMap<>();
        map.put("cid",doctorid);
        // This goes through RetrofitManager directly, so its result never reaches request() or
        // fail(). A failure shows its message and no call starts.
        RetrofitManager.getInstance().post("api/lives/newplms", map, new RetrofitManager.HttpListener() {
            @Override
            public void onSuccess(String s) {
                    Log.e("onSucces=============s", s);
                RongCallKit.startSingleCall(getActivity(), dialogDoctorBean.getDoctorID() + "", RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.showShort(getActivity(), msg);
            }
        });
    }
    /**
     * Returns 0 for a null or empty path. Otherwise prepare() loads the source before getDuration,
     * so the result is the duration in milliseconds. If an IOException occurs, 1000 is returned
     * instead. Only IOException is caught, and the player is released after the try block.
     */
    public long getAudioFileVoiceTime(String audioFilePath) {
        long duration = 1000;
        if (audioFilePath == null || audioFilePath.isEmpty())
            return 0;

        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioFilePath);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (IOException e) {
            duration = 1000;
        }
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();

        return duration;
    }
    @Override
    protected Activity getActivity() {
        return this;
    }

}
