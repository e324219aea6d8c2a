/*
 * Runs the home screen: it shows a paged carousel of live rooms, three help entries, a list of
 * asks, and a recommendation dialog the first time one arrives. initView binds the views, slows
 * the pager's page animation and starts a Timer that advances the carousel on the UI thread.
 * initData attaches the presenter and, through initMode, gets a fragment-scoped HomeMode whose two
 * LiveData streams fill the asks list and the carousel; pull-to-refresh and onResume request both
 * again. Choosing the recommendation in the dialog calls goHome, which stores dataBean and leads
 * through runtime permissions, a server check and overlay permission to toLiveLiveRoomActivity,
 * which reads that stored dataBean.
 */
package com.dormenex.userside.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dormenex.userside.R;
import com.dormenex.userside.adapter.HomeAskeAdapter;
import com.dormenex.userside.adapter.HomeLivesAdapter;
import com.dormenex.userside.adapter.MyPagerAdapter;
import com.dormenex.userside.base.BaseFragment;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.HomeBean;
import com.dormenex.userside.bean.LivesListBean;
import com.dormenex.userside.bean.RoomDataBean;
import com.dormenex.userside.bean.UserBean;
import com.dormenex.userside.dialog.HomeDialog;
import com.dormenex.userside.eventBus.Teacher;
import com.dormenex.userside.live.NewLiveRoomActivity;
import com.dormenex.userside.mode.HomeMode;
import com.dormenex.userside.ui.activity.AssistantActivity;
import com.dormenex.userside.ui.activity.IssueActivity;
import com.dormenex.userside.ui.activity.LiveListActivity;
import com.dormenex.userside.ui.activity.MyWalletActivity;
import com.dormenex.userside.ui.activity.OtherProblemAnswerActivity;
import com.dormenex.userside.ui.activity.SearchActivity;
import com.dormenex.userside.ui.activity.ShareAppActivity;
import com.dormenex.userside.ui.service.FloatingVideoService;
import com.dormenex.userside.util.PermissionInterceptor;
import com.dormenex.userside.utils.FixedSpeedScroller;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.NewPermissionUtils;
import com.dormenex.userside.utils.ToastUtil;
import com.dormenex.userside.view.home.BannerSetting;
import com.dormenex.userside.view.test.MEIZU;
import com.dormenex.userside.view.test.MIUI;
import com.dormenex.userside.view.test.PermissionUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.magicviewpager.transformer.AlphaPageTransformer;
import com.zhy.magicviewpager.transformer.ScaleInTransformer;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, LoginContract.IView, HomeDialog.CallBackHome {
    private ImageView search, share, issue, homeWallet;
    private TextView viewAll, homeIssue1, homeIssue2, homeIssue3, homeWork, newPeople;
    private PresenterImpl presenter;
    /**
     * Reused across updates: the live-list observer clears and refills it, then hands it to
     * myPagerAdapter, whose list the carousel timer checks before moving a page.
     */
    private List<RoomDataBean> beanList = new ArrayList<>();
    private ViewPager viewPager;
    private MyPagerAdapter myPagerAdapter;
    private SmartRefreshLayout swipeRefresh;
    private RecyclerView homeAsks;
    /**
     * Mirrors the asks last given to homeAskeAdapter, so a click position reported by the adapter
     * indexes the same item here.
     */
    private List<HomeBean.DataBean.AsksBean> asksAll = new ArrayList<>();

    private HomeAskeAdapter homeAskeAdapter;
    private HomeLivesAdapter homeLivesAdapter;
    /**
     * Created once and never reset to null, so only the first home response that carries a
     * recommendation shows the dialog; later ones skip it.
     */
    private HomeDialog homeDialog;
    private LinearLayout noData;
    private BannerSetting setting;
    /**
     * Set together by scheduleTimeout and nulled together by cancel.
     */
    private Timer timer;
    private TimerTask timeoutTask;
    /**
     * Delay before the first carousel advance. Then one PERIOD apart, pages move at 2 s, 4 s, 6
     * s and so on.
     */
    private final long TIMEOUT_MILLS = 2000L;
    /**
     * Milliseconds between carousel advances after the first one.
     */
    private final long PERIOD = 2000;
    /**
     * Live room taken from the chosen recommendation in goHome; toLiveLiveRoomActivity reads its
     * uid and sends it as an extra, so it stays null until goHome has run.
     */
    private RoomDataBean dataBean;
    private HomeMode homeMode;

    @Override
    protected int getLayout() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        search = mView.findViewById(R.id.search);
        share = mView.findViewById(R.id.share);
        issue = mView.findViewById(R.id.issue);
        viewAll = mView.findViewById(R.id.view_all);
        homeWallet = mView.findViewById(R.id.home_wallet);

        homeIssue1 = mView.findViewById(R.id.home_issue_1);
        homeIssue2 = mView.findViewById(R.id.home_issue_2);
        homeIssue3 = mView.findViewById(R.id.home_issue_3);
        noData = mView.findViewById(R.id.no_data);
        homeWork = mView.findViewById(R.id.home_work);
        homeAsks = mView.findViewById(R.id.home_asks);
        newPeople = mView.findViewById(R.id.new_people);
        swipeRefresh = mView.findViewById(R.id.swipeRefresh);

        myPagerAdapter = new MyPagerAdapter(getActivity());
        viewPager = mView.findViewById(R.id.viewPager);

        // Swaps ViewPager's private mScroller for a FixedSpeedScroller, so each page change
        // animates over 600 ms with an accelerating curve; if the field lookup or set throws, the
        // trace is printed and the default scroller stays.
        try {
            Field mField;
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(getActivity(), new AccelerateInterpolator());
            mScroller.setDuration(600);
            mField.set(viewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 相邻两项的间距，横向滑动时为水平间距
        viewPager.setPageMargin(20);
        // 缓存的页数
        viewPager.setOffscreenPageLimit(3);
        // 透明度与缩放的页面切换效果
        viewPager.setPageTransformer(true, new AlphaPageTransformer(new ScaleInTransformer(1.0f)));

        share.setOnClickListener(this);
        search.setOnClickListener(this);
        issue.setOnClickListener(this);
        viewAll.setOnClickListener(this);
        homeWallet.setOnClickListener(this);
        homeIssue1.setOnClickListener(this);
        homeIssue2.setOnClickListener(this);
        homeIssue3.setOnClickListener(this);
        newPeople.setOnClickListener(this);
        // Starts the carousel before any data exists; each tick returns early while the adapter's
        // list is null or empty.
        scheduleTimeout();
    }

    @Override
    protected void initData() {
        presenter = new PresenterImpl();
        // Attaching the view lets the presenter deliver results to request and fail below.
        presenter.attachView(this);
        initMode();
        homeAskeAdapter = new HomeAskeAdapter(getActivity());
        homeAsks.setAdapter(homeAskeAdapter);
    }

    private void initMode() {
        // Token comes from the stored login info; jpush_id is always sent as an empty string.
        UserBean info = LoginUtils.getInfo(getActivity());
        Map<String, Object> map = new HashMap<>();
        map.put("token", info.getToken());
        map.put("jpush_id", "");

        // ViewModelProvider(this) scopes HomeMode to this fragment, so both observers below and
        // the refresh and resume calls share one instance.
        homeMode = new ViewModelProvider(this).get(HomeMode.class);
        homeMode.liveslist();
        homeMode.home(map);
        homeMode.homeBeanLiveData.observe(this, new Observer<HomeBean>() {
            @Override
            public void onChanged(HomeBean homeBean) {
                // Expects at least three help entries: indexes 0, 1 and 2 fill the three issue
                // texts, so a shorter list throws here.
                List<HomeBean.DataBean.HelpBean> help = homeBean.getData().getHelp();
                String word = homeBean.getData().getWord();
                homeWork.setText(word);
                homeIssue1.setText(help.get(0).getValue());
                homeIssue2.setText(help.get(1).getValue());
                homeIssue3.setText(help.get(2).getValue());
                List<HomeBean.DataBean.AsksBean> asks = homeBean.getData().getAsks();
                // asksAll is refilled before the adapter gets the same list, which keeps click
                // positions in step with what is shown.
                asksAll.clear();
                asksAll.addAll(asks);
                homeAskeAdapter.setDate(asks);
                HomeBean.DataBean.TuijianBean tuijian = homeBean.getData().getTuijian();
                // No recommendation means the dialog step is skipped for this response.
                if (tuijian == null) return;
                if (homeDialog == null) {
                    homeDialog = new HomeDialog(getActivity(), R.style.HomeDialog, tuijian);
                    Window window = homeDialog.getWindow();
                    homeDialog.setCallBackHome(HomeFragment.this);
                    // Asks for a wrap-content, centred window before show; the attributes object
                    // is edited in place.
                    if (homeDialog != null && window != null) {
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        if (attributes != null) {
                            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度可设置为固定大小
                            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度可设置为固定大小
                            attributes.gravity = Gravity.CENTER;
                        }
                    }
                    homeDialog.show();

                }
            }
        });
        homeMode.mediatorLiveData.observe(this, new Observer<LivesListBean>() {
            @Override
            public void onChanged(LivesListBean livesListBean) {
                // Each live-list response first resets to the shown state, then hides the pager
                // again if the list is empty.
                List<RoomDataBean> data = livesListBean.getData().getData();
                noData.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                beanList.clear();
                beanList.addAll(data);
                myPagerAdapter.setBeanList(beanList);
                // The adapter is set only for a non-empty list; for zero rooms the pager goes GONE
                // and noData becomes VISIBLE.
                if (beanList.size() != 0) {
                    // 设置适配器
                    viewPager.setAdapter(myPagerAdapter);
                } else {
                    viewPager.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                }

                // Only the live-list response ends the pull-to-refresh spinner; the home response
                // does not touch it.
                swipeRefresh.finishRefresh();
            }
        });
        swipeRefresh.setEnableFooterFollowWhenNoMoreData(true);

        //下拉
        swipeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                homeMode.liveslist();
                UserBean info = LoginUtils.getInfo(getActivity());
                Map<String, Object> map = new HashMap<>();
                map.put("token", info.getToken());
                map.put("jpush_id", "");
                homeMode.home(map);
            }
        });

    }


    /**
     * Sets the ask click handler here, after initData has created homeAskeAdapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        homeAskeAdapter.setOnItemAske(new HomeAskeAdapter.OnItemAske() {
            @Override
            public void itemAske(int position) {
                // Position indexes asksAll, which holds the same list the adapter was last given.
                HomeBean.DataBean.AsksBean asksBean = asksAll.get(position);
                Intent intent = new Intent(getActivity(), OtherProblemAnswerActivity.class);
                intent.putExtra("ask_id", asksBean.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Gates the live room on overlay permission: from API 23 it checks canDrawOverlays and, if
     * missing, opens the overlay settings screen with request code 0, which onActivityResult
     * answers. Below API 23, when MIUI.rom() is true it checks PermissionUtils and asks through
     * MIUI.req if needed; other devices go straight on.
     */
    private void showLiveWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) {
                Toast.makeText(getActivity(), "请开启悬浮窗权限", Toast.LENGTH_LONG).show();
                // When MEIZU.isMeizuFlymeOS() is true the settings intent carries no package URI;
                // otherwise it names this app.
                if (MEIZU.isMeizuFlymeOS()) {  //适配魅族
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    startActivityForResult(intent, 0);
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
                    startActivityForResult(intent, 0);
                }
            } else {
                toLiveLiveRoomActivity();
            }
        } else {
            if (MIUI.rom()) {
                if (PermissionUtils.hasPermission(getActivity())) {
                    // An already running FloatingVideoService stops the flow here without opening
                    // the room.
                    if (FloatingVideoService.isStarted) {
                        return;
                    }
                    toLiveLiveRoomActivity();
                } else {
                    MIUI.req(getActivity());
                }
            } else {   //其它机型 根据具体实际情况自行处理  暂时默认开启
                toLiveLiveRoomActivity();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the overlay settings launch in showLiveWindow; the permission is
        // checked again, not the resultCode, and below API 23 nothing happens.
        if (requestCode == 0) {  //申请悬浮窗授权结果
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(getActivity())) {
                    Toast.makeText(getActivity(), "授权失败", Toast.LENGTH_SHORT).show();
                } else {
                    toLiveLiveRoomActivity();
                }
            }
        }
    }


    /**
     * Needs RECORD_AUDIO already granted, else it toasts and stops. It posts the room owner's uid
     * from dataBean with the login token; a response code of 1 opens NewLiveRoomActivity with
     * dataBean as an extra, any other code shows a toast, and a network error is only logged.
     */
    private void toLiveLiveRoomActivity() {
        Log.e("toLiveLiveRoomActivity", "1111111111111111111");
        if (!NewPermissionUtils.checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            ToastUtil.showShort(getActivity(), "请打开录音权限");
            return;
        }
        String token = LoginUtils.getInfo(getActivity()).getToken();
        OkHttpUtils.post()
                .url("https://consult.example/api/home/getgzinfo")
                .addHeader("token", token)
                .addParams("ouid", dataBean.getUid() + "")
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
                            // getInt throws JSONException when "code" is missing or not a number,
                            // which lands in the parse-failure toast below.
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                Intent intent = new Intent(getActivity(), NewLiveRoomActivity.class);
                                intent.putExtra("dataBean", dataBean);
                                startActivity(intent);
                            } else {
                                ToastUtil.showShort(getActivity(), "咨询师已经把你拉黑");
                            }
                        } catch (JSONException e) {
                            ToastUtil.showShort(getActivity(), "数据解析失败");
                        }
                        Log.e("log---", response);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click listener set in initView by view id; unmatched ids do nothing.
        switch (v.getId()) {
            case R.id.search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.share:
                startActivity(new Intent(getActivity(), ShareAppActivity.class));
                break;
            // All three help entries share one path: four permissions are requested through
            // XXPermissions with the interceptor's explanatory message, and the conversation opens
            // only when all of them are granted.
            case R.id.home_issue_1:
            case R.id.home_issue_2:
            case R.id.home_issue_3:
                PermissionInterceptor permissionInterceptor = new PermissionInterceptor();
                permissionInterceptor.setMessage2("，用于给客服发送语音、相册中或拍照的图片、系统存储的文件");
                XXPermissions.with(getActivity())
                        // 申请多个权限
                        .permission(Permission.RECORD_AUDIO,
                                Permission.READ_EXTERNAL_STORAGE,
                                Permission.WRITE_EXTERNAL_STORAGE,
                                Permission.CAMERA)
                        .interceptor(permissionInterceptor)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    // Registering AssistantActivity first makes
                                    // routeToConversationActivity open it as the conversation
                                    // screen for the private conversation with target "227".
                                    RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, AssistantActivity.class);
                                    RouteUtils.routeToConversationActivity(getActivity(), Conversation.ConversationType.PRIVATE, "227");
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // never is true for a permanent denial; only then the app's
                                // permission settings page opens, otherwise the denial is just
                                // logged.
                                if (never) {
                                    Log.e("SPlayer", "onDenied：被永久拒绝授权，请手动授予权限 ");
                                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                    XXPermissions.startPermissionActivity(getActivity(), permissions);
                                } else {
                                    Log.e("SPlayer", "onDenied: 权限获取失败");
                                }
                            }
                        });
                break;
            case R.id.issue:
                startActivity(new Intent(getActivity(), IssueActivity.class));
                break;
            case R.id.home_wallet:
                startActivity(new Intent(getActivity(), MyWalletActivity.class));

                break;
            case R.id.view_all:
                startActivity(new Intent(getActivity(), LiveListActivity.class));
                break;
            case R.id.new_people:
                // Posts this fixed string through the Teacher singleton; whatever listens decides
                // what happens.
                Teacher.getInstance().postMessage("新人福利");
                break;
        }
    }

    /**
     * Presenter callback with the same handling as the home observer in initMode; both share
     * homeDialog, so the dialog appears at most once across the two paths.
     */
    @Override
    public void request(Object data) {
        if (data instanceof HomeBean) {
            HomeBean homeBean = (HomeBean) data;
            List<HomeBean.DataBean.HelpBean> help = homeBean.getData().getHelp();
            String word = homeBean.getData().getWord();
            homeWork.setText(word);
            homeIssue1.setText(help.get(0).getValue());
            homeIssue2.setText(help.get(1).getValue());
            homeIssue3.setText(help.get(2).getValue());
            List<HomeBean.DataBean.AsksBean> asks = homeBean.getData().getAsks();
            asksAll.clear();
            asksAll.addAll(asks);
            homeAskeAdapter.setDate(asks);
            HomeBean.DataBean.TuijianBean tuijian = homeBean.getData().getTuijian();
            if (tuijian == null) return;
            if (homeDialog == null) {
                homeDialog = new HomeDialog(getActivity(), R.style.HomeDialog, tuijian);
                Window window = homeDialog.getWindow();
                homeDialog.setCallBackHome(this);
                if (homeDialog != null && window != null) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    if (attributes != null) {
                        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度可设置为固定大小
                        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度可设置为固定大小
                        attributes.gravity = Gravity.CENTER;
                    }
                }
                homeDialog.show();
            }
        }
    }

    @Override
    public void fail(String error) {
        ToastUtil.showShort(getActivity(), error);
    }


    /**
     * HomeDialog callback for the chosen recommendation. It stores the live room in dataBean
     * first, then continues only when getIslive() is 1. The chain is four permissions, then the
     * server check, then showLiveWindow, which may call toLiveLiveRoomActivity; that method
     * repeats the same server check before opening the room.
     */
    @Override
    public void goHome(HomeBean.DataBean.TuijianBean tuijianBean) {
        dataBean = tuijianBean.getLives();
        if (dataBean.getIslive() == 1) {
            PermissionInterceptor permissionInterceptor = new PermissionInterceptor();
            permissionInterceptor.setMessage2("，用于读取或存储相关音频、视频等直播资源，便于更好的在直播间里观看或与咨询师连麦");
            XXPermissions.with(getActivity())
                    .permission(Permission.CAMERA)
                    .permission(Permission.WRITE_EXTERNAL_STORAGE)
                    .permission(Permission.RECORD_AUDIO)
                    .permission(Permission.READ_EXTERNAL_STORAGE)
                    .interceptor(permissionInterceptor)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // The token is read before the all-granted check, so it is fetched
                            // even when the flow then stops.
                            String token = LoginUtils.getInfo(getActivity()).getToken();
                            if (all) {
                                OkHttpUtils.post()
                                        .url("https://consult.example/api/home/getgzinfo")
                                        .addHeader("token", token)
                                        .addParams("ouid", dataBean.getUid() + "")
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
                                                    int code = jsonObject.getInt("code");
                                                    if (code == 1) {
                                                        // Code 1 moves on to the overlay permission step;
                                                        // any other code stops with a toast.
                                                        showLiveWindow();
                                                    } else {
                                                        ToastUtil.showShort(getActivity(), "咨询师已经把你拉黑");
                                                    }
                                                } catch (JSONException e) {
                                                    ToastUtil.showShort(getActivity(), "数据解析失败");
                                                }
                                                Log.e("log---", response);
                                            }
                                        });
                            } else {
                                // A partial grant, where all is false, stops the flow with this
                                // toast.
                                ToastUtil.showLong(getActivity(), "需要同意权限");
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // A denial that is not permanent does nothing further.
                            if (never) {
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(getActivity(), permissions);
                            }
                        }
                    });
        } else {
            ToastUtil.showLong(getActivity(), "主播没有开播");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the carousel timer so its task no longer posts page changes after the fragment is
        // gone.
        cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground reloads both streams, on top of the requests made in
        // initMode and by pull-to-refresh.
        homeMode.liveslist();
        UserBean info = LoginUtils.getInfo(getActivity());
        Map<String, Object> map = new HashMap<>();
        map.put("token", info.getToken());
        map.put("jpush_id", "");
        homeMode.home(map);
    }

    /**
     * Runs on the Timer's background thread, so page changes are posted to the UI thread through
     * the activity.
     */
    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips the tick while the carousel has no rooms, e.g. before the first
                    // live-list response or when it returns zero rooms.
                    if (myPagerAdapter.getBeanList() == null || myPagerAdapter.getBeanList().size() == 0) {
                        return;
                    } else {
                        // Moves one page forward from the current one; how far it can go depends
                        // on myPagerAdapter's page count.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }

                }
            });
        }

    }

    /**
     * Timer.schedule with a period is fixed-delay: the first run comes after TIMEOUT_MILLS, then
     * each run comes PERIOD after the previous one.
     */
    private void scheduleTimeout() {
        timeoutTask = new MyTimerTask();
        timer = new Timer();
        timer.schedule(timeoutTask, TIMEOUT_MILLS, PERIOD);
    }

    /**
     * Cancels both the Timer and the task, then nulls them, so a later call needs scheduleTimeout
     * to have run again first.
     */
    public void cancel() {
        timer.cancel();
        timeoutTask.cancel();
        timeoutTask = null;
        timer = null;
    }

}
