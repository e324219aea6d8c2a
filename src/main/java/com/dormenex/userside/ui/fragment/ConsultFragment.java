/*
 * Builds the consultation home screen: a banner, a horizontal category strip, a paged consultant
 * list with tab filters and sort toggles, and a two-column preview of live rooms. initView binds
 * the widgets, initData creates the presenter and adapters and sends the first four requests, and
 * onActivityCreated then registers the refresh, paging, item and tab listeners on those adapters.
 * Every presenter response comes back through request(), which picks the target list by the
 * response type. The fields index, indexText, page and map2 hold the current tab, sort label, page
 * number and request parameters. Filter changes, refresh and load-more all send the counList
 * request with map2.
 */
package com.dormenex.userside.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alex.voice.SPlayer;
import com.alex.voice.listener.PlayerListener;
import com.alex.voice.player.SMediaPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dormenex.userside.R;
import com.dormenex.userside.adapter.ConsultAdapter;
import com.dormenex.userside.adapter.ConsultTypeAdapter;
import com.dormenex.userside.adapter.HomeLivesAdapter;
import com.dormenex.userside.adapter.HomeLivesTwoAdapter;
import com.dormenex.userside.base.BaseFragment;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.ConsultBean;
import com.dormenex.userside.bean.ContypeBean;
import com.dormenex.userside.bean.LivesListBean;
import com.dormenex.userside.bean.RoomDataBean;
import com.dormenex.userside.bean.SearchBean;
import com.dormenex.userside.live.NewLiveRoomActivity;
import com.dormenex.userside.ui.activity.ConsultTypeActivity;
import com.dormenex.userside.ui.activity.DoctorDetailsActivity;
import com.dormenex.userside.ui.activity.DoctorQualificationActivity;
import com.dormenex.userside.ui.activity.LiveListActivity;
import com.dormenex.userside.ui.activity.MyWalletActivity;
import com.dormenex.userside.ui.activity.SearchActivity;
import com.dormenex.userside.ui.service.FloatingVideoService;
import com.dormenex.userside.util.PermissionInterceptor;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.NewPermissionUtils;
import com.dormenex.userside.utils.ToastUtil;
import com.dormenex.userside.view.test.MEIZU;
import com.dormenex.userside.view.test.MIUI;
import com.dormenex.userside.view.test.PermissionUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultFragment extends BaseFragment implements View.OnClickListener, LoginContract.IView{

    private Banner mBanner;
    private RecyclerView recyclerList, recyclerType, homeLives;
    private ImageView search, wallet;
    private PresenterImpl presenter;
    private RadioGroup radioGroup;
    private TextView liveAll, consult0, textConsultPrice, textConsultReputation, textConsultTime ;
    private SmartRefreshLayout swipeRefresh;
    private CheckBox checkConsultPrice, checkConsultReputation, checkConsultTime;
    private RadioButton radioButton1, radioButton2, radioButton3,radioButton4;
    private LinearLayout linearConsultPrice, linearConsultReputation, linearConsultTime, noData;
    private RelativeLayout relativeHead, itemRelative;
    private ConsultTypeAdapter consultTypeAdapter;
    /**
     * Category list backing consultTypeAdapter; request() replaces its contents and the category
     * click handler reads names and ids from it by position.
     */
    private List<ContypeBean.DataBean> categoryBeans = new ArrayList<>();
    private ConsultAdapter consultAdapter;
    private HomeLivesTwoAdapter homeLivesAdapter;
    /**
     * Consultant rows shown by consultAdapter; request() appends to it or replaces it depending on
     * page, and the item, voice and detail handlers index into it by adapter position.
     */
    private List<SearchBean.DataBeanX.DataBean> dataBeans = new ArrayList<>();
    /**
     * Index into textViews of the highlighted sort label: 0 综合, 1 price, 2 reputation, 3 reply
     * time. textColor resets this label to black before it highlights a new one, so it must always
     * point at a valid entry.
     */
    private int indexText = 0;
    /**
     * Current filter tab, 0 to 3, set by the radio group before httpData runs; childHttpData reads
     * this field directly for the lm_status value.
     */
    private int index = 0;
    /**
     * Sort labels in the order set in initView; their positions are the sort numbers used by
     * textColor and childHttpData.
     */
    private List<TextView> textViews = new ArrayList<>();
    /**
     * At most four live rooms shown on this screen; the same list is handed to homeLivesAdapter,
     * so a click position indexes straight into it.
     */
    private List<RoomDataBean> beanList = new ArrayList<>();
    /**
     * Room picked last in the live grid, kept in a field because showLiveWindow and
     * onActivityResult both open the live room with it after asynchronous steps.
     */
    private RoomDataBean dataBean;
    /**
     * Voice URL of the row tapped last; set before permissions() runs and read inside its grant
     * callback.
     */
    private String fileName = "";
    /**
     * Current page of the consultant list; request() clears dataBeans only when this is 1, so
     * every path that starts a new list resets it first.
     */
    private int page = 1;
    /**
     * Request parameters shared by initial load, refresh, load-more and filter changes; because it
     * is reused, the filter key and order_type set by childHttpData stay in effect while paging
     * and refreshing.
     */
    Map<String, Object> map2 = new HashMap<>();

    @Override
    protected int getLayout() {
        return R.layout.fragment_consult;
    }

    @Override
    protected void initView() {
        liveAll = mView.findViewById(R.id.live_all);
        noData = mView.findViewById(R.id.no_data);
        search = mView.findViewById(R.id.search);
        radioGroup = mView.findViewById(R.id.radioGroup);
        radioButton1 = mView.findViewById(R.id.radioButton_1);
        radioButton2 = mView.findViewById(R.id.radioButton_2);
        radioButton3 = mView.findViewById(R.id.radioButton_3);
        radioButton4 = mView.findViewById(R.id.radioButton_4);
        itemRelative = mView.findViewById(R.id.item_relative);
        wallet = mView.findViewById(R.id.wallet);
        mBanner = mView.findViewById(R.id.banner);
        recyclerList = mView.findViewById(R.id.recycler_list);
        recyclerType = mView.findViewById(R.id.recycler_type);
        consult0 = mView.findViewById(R.id.consult_0);
        linearConsultPrice = mView.findViewById(R.id.linear_consult_price);
        checkConsultPrice = mView.findViewById(R.id.check_consult_price);
        linearConsultReputation = mView.findViewById(R.id.linear_consult_reputation);
        checkConsultReputation = mView.findViewById(R.id.check_consult_reputation);
        linearConsultTime = mView.findViewById(R.id.linear_consult_time);
        checkConsultTime = mView.findViewById(R.id.check_consult_time);
        textConsultPrice = mView.findViewById(R.id.text_consult_price);
        textConsultReputation = mView.findViewById(R.id.text_consult_reputation);
        textConsultTime = mView.findViewById(R.id.text_consult_time);
        // The add order fixes the sort numbers: consult0 is 0, price 1, reputation 2 and reply
        // time 3.
        textViews.add(consult0);
        textViews.add(textConsultPrice);
        textViews.add(textConsultReputation);
        textViews.add(textConsultTime);
        homeLives = mView.findViewById(R.id.home_lives);
        swipeRefresh = mView.findViewById(R.id.swipeRefresh);
        // All seven click targets share onClick, which dispatches on the view id.
        search.setOnClickListener(this);
        wallet.setOnClickListener(this);
        consult0.setOnClickListener(this);
        linearConsultPrice.setOnClickListener(this);
        linearConsultReputation.setOnClickListener(this);
        linearConsultTime.setOnClickListener(this);
        liveAll.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // The view is attached before any request so responses can reach request(); each
        // sendMessage names the class the response is parsed into, and request() dispatches on
        // that class.
        presenter = new PresenterImpl();
        presenter.attachView(this);
        HashMap<String, Object> map = new HashMap<>();
        // Banner data, handled by the ConsultBean branch of request().
        presenter.sendMessage(getActivity(), "api/home/consult", map, ConsultBean.class);

        LinearLayoutManager typeManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        recyclerType.setLayoutManager(typeManager);
        consultTypeAdapter = new ConsultTypeAdapter(getActivity());
        recyclerType.setAdapter(consultTypeAdapter);
        HashMap<String, Object> map1 = new HashMap<>();
        // Category data; the adapter already exists when the response arrives, so request() can
        // fill it.
        presenter.sendMessage(getActivity(), "api/home/contypes", map1, ContypeBean.class);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerList.setLayoutManager(manager);
        consultAdapter = new ConsultAdapter(getActivity());
        recyclerList.setAdapter(consultAdapter);
        // At this point indexText is 0, so the reset and the highlight both hit consult0 and 综合
        // ends up highlighted.
        textColor(0);

        // The first list request carries only page 1, with no filter key or order_type.
        map2.put("page", page);
        presenter.sendMessage(getActivity(), "api/home/counList", map2, SearchBean.class);

        //网格布局
        GridLayoutManager gridManager = new GridLayoutManager(getActivity(), 2);
        // Two columns for the live-room preview, filled by the LivesListBean branch of request().
        homeLives.setLayoutManager(gridManager);
        homeLivesAdapter = new HomeLivesTwoAdapter(getActivity());
        homeLives.setAdapter(homeLivesAdapter);
        HashMap<String, Object> map3 = new HashMap<>();
        // Live rooms with no parameters; request() caps what it keeps at four.
        presenter.sendMessage(getActivity(), "api/home/liveslist", map3, LivesListBean.class);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Lets the footer follow the content when there is no more data; this relies on the
        // presenter and adapters from initData already existing.
        swipeRefresh.setEnableFooterFollowWhenNoMoreData(true);
        swipeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Going back to page 1 makes request() replace the list instead of appending,
                // while map2 keeps the current filter and order_type.
                page = 1;
                map2.put("page", page);
                presenter.sendMessage(getActivity(), "api/home/counList", map2, SearchBean.class);
                HashMap<String, Object> map3 = new HashMap<>();
                presenter.sendMessage(getActivity(), "api/home/liveslist", map3, LivesListBean.class);
                // The header closes after a fixed 2000 ms, independent of when either response
                // arrives.
                refreshlayout.finishRefresh(2000);
            }
        });

        //加载更多
        swipeRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The next page is requested after a 1 s delay. The footer is closed before the
                // request goes out, so later pages can still be loaded.
                swipeRefresh.getLayout().postDelayed(() -> {
                    swipeRefresh.finishLoadMore();
                    // map2 still holds the active filter key and order_type, so the next page
                    // keeps the same filter and order; page is put back even when a filter change
                    // cleared it.
                    page++;
                    map2.put("page", page);
                    presenter.sendMessage(getActivity(), "api/home/counList", map2, SearchBean.class);

                    HashMap<String, Object> map3 = new HashMap<>();
                    // The live preview is fetched again on each load-more, and request() replaces
                    // beanList each time rather than appending.
                    presenter.sendMessage(getActivity(), "api/home/liveslist", map3, LivesListBean.class);
                }, 1000);
            }

        });

        homeLivesAdapter.setOnItemLive(new HomeLivesAdapter.OnItemLive() {
            @Override
            public void itemLive(int position) {
                // Stored before the network call because showLiveWindow reads the field, not the
                // position.
                dataBean = beanList.get(position);

                // The logged-in user's token goes in the header; the room owner's uid is sent as
                // ouid.
                String token = LoginUtils.getInfo(getActivity()).getToken();

                // Only rooms whose islive is 1 start the check; any other value shows the not-live
                // toast and sends nothing.
                if (dataBean.getIslive() == 1) {
                    OkHttpUtils
                            .post()//
                            .url("https://consult-api.example/api/home/getgzinfo")
                            .addHeader("token", token)
                            .addParams("ouid", "" + dataBean.getUid())
                            .build()//
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.e("log---", e.toString());
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(response);
                                        // Code 1 lets the user enter the room; any other code
                                        // shows the blocked message.
                                        if (jsonObject.getInt("code") == 1) {
                                            showLiveWindow();
                                        } else {
                                            ToastUtil.showShort(getActivity(), "咨询师已经把你拉黑");
                                        }
                                    } catch (JSONException e) {
                                        // A body that is not JSON or lacks an int code lands here,
                                        // and only a parse-failure toast is shown.
                                        ToastUtil.showShort(getActivity(), "数据解析失败");
                                    }
                                    Log.e("log---", response);
                                }
                            });
                } else {
                    ToastUtil.showLong(getActivity(), "主播没有开播");
                }
            }
        });


        consultAdapter.setOnItemVideo(new ConsultAdapter.OnItemVideo() {
            @Override
            public void itemVideo(int position) {
                //点击播放语音
                fileName = dataBeans.get(position).getSounds();

                // position is passed on so the adapter can mark the playing row once loading
                // succeeds.
                permissions(position);
            }
        });

        consultAdapter.setOnItem(new ConsultAdapter.OnItem() {
            @Override
            public void item(int position) {

                String token = LoginUtils.getInfo(getActivity()).getToken();


                // Same check as for live rooms, but ouid here is the consultant's id rather than a
                // uid.
                OkHttpUtils
                        .post()//
                        .url("https://consult-api.example/api/home/getgzinfo")
                        .addHeader("token", token)
                        .addParams("ouid", "" + dataBeans.get(position).getId())
                        .build()//
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("log---", e.toString());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("log---", response);
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(response);
                                    if (jsonObject.getInt("code") == 1) {
                                        // position is captured by the listener and read again when
                                        // the response arrives, so dataBeans is indexed at
                                        // response time.
                                        startActivity(new Intent(getActivity(), DoctorDetailsActivity.class)
                                                .putExtra("doctor_id", dataBeans.get(position).getId())
                                                .putExtra("type", "search")
                                                .putExtra("name", dataBeans.get(position).getNickname())
                                        );
                                    } else {
                                        ToastUtil.showShort(getActivity(), "咨询师已经把你拉黑");
                                    }
                                } catch (JSONException e) {
                                    ToastUtil.showShort(getActivity(), "数据解析失败");
                                }
                            }
                        });
            }
        });

        consultTypeAdapter.setOnItem(new ConsultTypeAdapter.OnItem() {
            @Override
            public void item(int position) {
                // The category name and id go to the category screen by position in categoryBeans.
                startActivity(new Intent(getActivity(), ConsultTypeActivity.class)
                        .putExtra("type", categoryBeans.get(position).getName())
                        .putExtra("typeId", categoryBeans.get(position).getId()));
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab shows the sort controls it supports, sets index, highlights 综合 and
                // reloads with sort 0; index must be set before httpData because childHttpData
                // reads the field.
                if (checkedId == R.id.radioButton_1) {
                    if (consult0.getVisibility() == View.GONE) {
                        consult0.setVisibility(View.VISIBLE);
                    }
                    if (linearConsultPrice.getVisibility() == View.GONE) {
                        linearConsultPrice.setVisibility(View.VISIBLE);
                    }
                    if (linearConsultReputation.getVisibility() == View.GONE) {
                        linearConsultReputation.setVisibility(View.VISIBLE);
                    }
                    if (linearConsultTime.getVisibility() == View.GONE) {
                        linearConsultTime.setVisibility(View.VISIBLE);
                    }
                    index = 0;
                    textColor(0);
                    httpData(0, 0, 0);

                } else if (checkedId == R.id.radioButton_2) {
                    if (consult0.getVisibility() == View.GONE) {
                        consult0.setVisibility(View.VISIBLE);
                    }
                    if (linearConsultPrice.getVisibility() == View.GONE) {
                        linearConsultPrice.setVisibility(View.VISIBLE);
                    }
                    if (linearConsultReputation.getVisibility() == View.GONE) {
                        linearConsultReputation.setVisibility(View.VISIBLE);
                    }
                    if (linearConsultTime.getVisibility() == View.GONE) {
                        linearConsultTime.setVisibility(View.VISIBLE);
                    }
                    index = 1;
                    textColor(0);
                    httpData(1, 0, 0);

                } else if (checkedId == R.id.radioButton_3) {
                    // The previous sort label, which may now be hidden, is reset before indexText
                    // goes back to 0, so textColor(0) leaves only 综合 highlighted.
                    textViews.get(indexText).setTextColor(getResources().getColor(R.color.black_333));
                    indexText = 0;
                    if (consult0.getVisibility() == View.GONE) {
                        consult0.setVisibility(View.VISIBLE);
                    }

                    if (linearConsultPrice.getVisibility() == View.VISIBLE) {
                        // Price sorting is hidden on this tab.
                        linearConsultPrice.setVisibility(View.GONE);
                    }
                    if (linearConsultReputation.getVisibility() == View.GONE) {
                        linearConsultReputation.setVisibility(View.VISIBLE);
                    }
                    if (linearConsultTime.getVisibility() == View.GONE) {
                        linearConsultTime.setVisibility(View.VISIBLE);
                    }
                    index = 2;
                    textColor(0);
                    httpData(2, 0, 0);

                } else if (checkedId == R.id.radioButton_4) {
                    if (consult0.getVisibility() == View.GONE) {
                        consult0.setVisibility(View.VISIBLE);
                    }
                    if (linearConsultPrice.getVisibility() == View.GONE) {
                        linearConsultPrice.setVisibility(View.VISIBLE);
                    }
                    // This tab leaves only 综合 and price visible, the two sorts the gender branch
                    // of childHttpData handles.
                    if (linearConsultReputation.getVisibility() == View.VISIBLE) {
                        linearConsultReputation.setVisibility(View.GONE);
                    }
                    if (linearConsultTime.getVisibility() == View.VISIBLE) {
                        linearConsultTime.setVisibility(View.GONE);
                    }

                    index = 3;
                    textColor(0);
                    httpData(3, 0, 0);

                }
            }
        });
    }

    private void showLiveWindow() {

        // The audio permission is only checked here, never requested; without it the method shows
        // a toast and stops.
        if (!NewPermissionUtils.checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            ToastUtil.showShort(getActivity(), "请打开录音权限");
            return;
        }

        // 当前系统的版本号大于等于Android M版本的时候，需要用canDrawOverlays方法判断
        // 当前系统的版本号小于Android M版本的时候，可以直接启动此功能
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 判断该应用是否有悬浮窗权限
            if (Settings.canDrawOverlays(getActivity())) {
                // 有悬浮窗权限，进入直播间
                startActivity(new Intent(getActivity(), NewLiveRoomActivity.class).putExtra("dataBean", dataBean));
            } else {
                // 没有悬浮窗权限，打开悬浮窗权限设置界面
                Toast.makeText(getActivity(), "请开启悬浮窗权限", Toast.LENGTH_LONG).show();
                //兼容魅族手机
                if (!MEIZU.isMeizuFlymeOS()) {
                    // Request code 0 brings the result to onActivityResult, which checks the
                    // overlay permission again and enters the room if it was granted.
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName())), 0);
                } else {
                    // On Flyme the settings intent carries no package URI.
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), 0);
                }
            }
        } else {
            // 若是android版本在6.0以下，小米rom单独处理
            if (MIUI.rom()) {
                // Below Android M, MIUI ROMs need their own overlay check; other ROMs enter the
                // room directly.
                if (PermissionUtils.hasPermission(getActivity())) {
                    // 悬浮窗服务已启动时不再进入直播间
                    if (FloatingVideoService.isStarted) {
                        // A running floating video service makes the tap do nothing, with no
                        // message.
                        return;
                    }
                    startActivity(new Intent(getActivity(), NewLiveRoomActivity.class).putExtra("dataBean", dataBean));
                } else {
                    // 没有权限时打开小米的权限设置页面
                    MIUI.req(getActivity());
                }
            } else {
                startActivity(new Intent(getActivity(), NewLiveRoomActivity.class).putExtra("dataBean", dataBean));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the overlay request sent by showLiveWindow are handled, and only on
        // Android M and up; older versions ignore the result.
        if (requestCode == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(getActivity())) {
                    Toast.makeText(getActivity(), "授权失败", Toast.LENGTH_SHORT).show();
                } else {
                    // dataBean is still the room picked before the settings screen opened.
                    startActivity(new Intent(getActivity(), NewLiveRoomActivity.class).putExtra("dataBean", dataBean));
                }
            }
        }
    }



    //权限----语音
    private void permissions(int position) {

        // The interceptor is given text that explains why the permissions are needed.
        PermissionInterceptor interceptor = new PermissionInterceptor();
        interceptor.setMessage2("，用于读取、存储或播放咨询师的介绍语音");

        // Both permissions are requested together; onGranted with all false, meaning partial
        // grant, does nothing.
        XXPermissions.with(getActivity())
                .permission(Permission.RECORD_AUDIO)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .interceptor(interceptor)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            // An empty or null URL means there is no voice intro, so nothing is
                            // played.
                            if (TextUtils.isEmpty(fileName)) {
                                ToastUtil.showLong(getActivity(), "咨询师没有提交语音介绍");
                                return;
                            }
                            // SPlayer is used as a shared instance; playback starts only after
                            // loading succeeds, and only then is the row marked as playing.
                            SPlayer.instance().playByUrl(getActivity(), fileName, new PlayerListener() {
                                @Override
                                public void LoadSuccess(SMediaPlayer mediaPlayer) {
                                    mediaPlayer.start();
                                    consultAdapter.startVoice(position);
                                }

                                @Override
                                public void Loading(SMediaPlayer mediaPlayer, int percent) {
                                    Log.e("MainActivity", percent + "%");
                                }

                                @Override
                                public void onCompletion(SMediaPlayer mediaPlayer) {
                                    Log.e("MainActivity", "播放完成");
                                    ToastUtil.showLong(getActivity(), "播放完成");
                                    // When playback completes, the playing mark on the row is
                                    // cleared.
                                    consultAdapter.stopVoice();
                                }

                                @Override
                                public void onError(Exception e) {
                                    ToastUtil.showLong(getActivity(), "播放失败");
                                    Log.e("MainActivity", "e-------" + e.toString());
                                }
                            });
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never is true for a permanent denial, which sends the user to the app's
                        // permission settings; a plain denial is only logged.
                        if (never) {
                            Log.e("SPlayer", "onDenied：被永久拒绝授权，请手动授予权限 ");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(getActivity(), permissions);
                        } else {
                            Log.e("SPlayer", "onDenied: 权限获取失败");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.wallet:
                startActivity(new Intent(getActivity(), MyWalletActivity.class));
                break;
            case R.id.consult_0:
                //综合
                textColor(0);
                // textColor(0) has already set indexText to 0, so this always reloads the current
                // tab with no order_type.
                httpData(index, indexText, 0);
                break;
            case R.id.linear_consult_price:
                //价格
                if (indexText == 1) {
                    // Tapping the active price label flips direction: unchecked sends direction 0,
                    // so order_type 2; the next tap checks the box, direction 1, order_type 1; the
                    // tap after that goes back to 2.
                    if (checkConsultPrice.isChecked()) {
                        checkConsultPrice.setChecked(false);
                        httpData(index, 1, 0);
                    } else {
                        checkConsultPrice.setChecked(true);
                        httpData(index, 1, 1);
                    }
                } else {
                    // Coming from another sort always starts price unchecked at direction 0.
                    checkConsultPrice.setChecked(false);
                    httpData(index, 1, 0);
                }
                // The highlight moves after the request because httpData receives the sort number
                // as a literal, not from indexText.
                textColor(1);
                break;
            case R.id.linear_consult_reputation:
                //口碑
                if (indexText == 2) {
                    // Same toggle as price: direction 0 gives order_type 4 and direction 1 gives
                    // 3.
                    if (checkConsultReputation.isChecked()) {
                        checkConsultReputation.setChecked(false);
                        httpData(index, 2, 0);
                    } else {
                        checkConsultReputation.setChecked(true);
                        httpData(index, 2, 1);
                    }
                } else {
                    checkConsultReputation.setChecked(false);
                    httpData(index, 2, 0);
                }
                textColor(2);
                break;
            case R.id.linear_consult_time:
                //回复时长
                if (indexText == 3) {
                    // Same toggle again: direction 0 gives order_type 6 and direction 1 gives 5.
                    if (checkConsultTime.isChecked()) {
                        checkConsultTime.setChecked(false);
                        httpData(index, 3, 0);
                    } else {
                        checkConsultTime.setChecked(true);
                        httpData(index, 3, 1);
                    }
                } else {
                    checkConsultTime.setChecked(false);
                    httpData(index, 3, 0);
                }
                textColor(3);
                break;
            case R.id.live_all:
                startActivity(new Intent(getActivity(), LiveListActivity.class));
                break;
        }
    }

    /**
     * Maps a tab index to its filter key. Tabs 1 and 2 both use lm_status, and childHttpData puts
     * 0 for tab 1 and 1 for tab 2. Any index outside 0–3 sends no request.
     */
    private void httpData(int tab, int sort, int direction) {
        // Only the tab decides the filter key; sort and direction go through to childHttpData
        // unchanged.
        switch (tab) {
            case 0:
                //优选
                childHttpData("youxuan", sort, direction);
                break;
            case 1:
                //电话
                childHttpData("lm_status", sort, direction);
                break;
            case 2:
                //图文
                childHttpData("lm_status", sort, direction);
                break;
            case 3:
                //视频
                childHttpData("gender", sort, direction);
                break;
        }


    }

    private void childHttpData(String key, int sort, int direction) {

        // For every sort, a direction of 0 sends the even order_type and 1 sends the odd one. For
        // example, price with direction 0 puts order_type 2, and reputation with direction 1 puts 3.
        // "gender" handles only sort 0 and 1, matching the controls left visible by radioButton_4.
        switch (key) {
            case "youxuan":        //优选
                // Clearing drops the previous filter, order_type and page, and page reset to 1
                // makes request() replace the list. After the clear map2 holds no page entry until
                // load-more or refresh puts one back.
                map2.clear();
                page = 1;
                // The preferred tab sends youxuan set to 1.
                map2.put(key, 1);
                switch (sort) {
                    case 1:          //价格
                        if (direction == 0) {
                            map2.put("order_type", 2);    //由低到高
                        } else {
                            map2.put("order_type", 1);    //由高到低
                        }
                        presenter.sendMessage(getActivity(), "api/home/counList", map2, SearchBean.class);
                        break;
                    case 2:       //口碑
                        if (direction == 0) {
                            map2.put("order_type", 4);    //由低到高
                        } else {
                            map2.put("order_type", 3);    //由高到低
                        }
                        presenter.sendMessage(getActivity(), "api/home/counList", map2, SearchBean.class);
                        break;
                    case 3:        //回复时长
                        if (direction == 0) {
                            map2.put("order_type", 6);    //由低到高
                        } else {
                            map2.put("order_type", 5);    //由高到低
                        }
                        presenter.sendMessage(getActivity(), "api/home/counList", map2, SearchBean.class);
                        break;
                    case 0:          //综合
                        // 综合 sends only the filter key, with no order_type.
                        presenter.sendMessage(getActivity(), "api/home/counList", map2, SearchBean.class);
                        break;
                }
                break;
            case "lm_status":   //电话/图文
                map2.clear();
                page = 1;
                // index is read from the field, so this relies on the radio listener or onClick
                // passing the same tab the field holds; index 2 gives 1 and index 1 gives 0.
                map2.put(key, index == 2 ? 1 : 0);
                switch (sort) {
                    case 1:          //价格
                        if (direction == 0) {
                            map2.put("order_type", 2);    //由低到高
                        } else {
                            map2.put("order_type", 1);    //由高到低
                        }
                        presenter.sendMessage(getActivity(), "api/home/counList", map2, SearchBean.class);
                        break;
                    case 2:       //口碑
                        if (direction == 0) {
                            map2.put("order_type", 4);    //由低到高
                        } else {
                            map2.put("order_type", 3);    //由高到低
                        }
                        presenter.sendMessage(getActivity(), "api/home/counList", map2, SearchBean.class);
                        break;
                    case 3:        //回复时长
                        if (direction == 0) {
                            map2.put("order_type", 6);    //由低到高
                        } else {
                            map2.put("order_type", 5);    //由高到低
                        }
                        presenter.sendMessage(getActivity(), "api/home/counList", map2, SearchBean.class);
                        break;
                    case 0:          //综合
                        presenter.sendMessage(getActivity(), "api/home/counList", map2, SearchBean.class);
                        break;
                }
                break;
            case "gender":      //视频
                map2.clear();
                page = 1;
                // The video tab sends gender set to 1; sort 2 or 3 matches no case here, so
                // nothing is sent.
                map2.put(key, 1);
                switch (sort) {
                    case 1:          //价格
                        if (direction == 0) {
                            map2.put("order_type", 2);    //由低到高
                        } else {
                            map2.put("order_type", 1);    //由高到低
                        }
                        presenter.sendMessage(getActivity(), "api/home/counList", map2, SearchBean.class);
                        break;
                    case 0:          //综合
                        presenter.sendMessage(getActivity(), "api/home/counList", map2, SearchBean.class);
                        break;
                }
                break;
        }
    }

    /**
     * Moves the highlight from label indexText to label num and stores num. Example: indexText 2
     * and textColor(1) turn reputation black, price the login color, and set indexText to 1. A num
     * outside 0 to 3 changes nothing.
     */
    private void textColor(int num) {
        switch (num) {
            case 0:
                textViews.get(indexText).setTextColor(getResources().getColor(R.color.black_333));
                textViews.get(num).setTextColor(getResources().getColor(R.color.login));
                indexText = 0;
                break;
            case 1:
                textViews.get(indexText).setTextColor(getResources().getColor(R.color.black_333));
                textViews.get(num).setTextColor(getResources().getColor(R.color.login));
                indexText = 1;
                break;
            case 2:
                textViews.get(indexText).setTextColor(getResources().getColor(R.color.black_333));
                textViews.get(num).setTextColor(getResources().getColor(R.color.login));
                indexText = 2;
                break;
            case 3:
                textViews.get(indexText).setTextColor(getResources().getColor(R.color.black_333));
                textViews.get(num).setTextColor(getResources().getColor(R.color.login));
                indexText = 3;
                break;
        }

    }

    @Override
    public void request(Object o) {

        // Responses are told apart only by their class, matching the class passed to each
        // sendMessage call.
        if (o instanceof ConsultBean) {
            //轮播图
            List<String> banner = ((ConsultBean) o).getData().getBanner();

            // A new adapter is built for each ConsultBean response; the indicator, loop time of
            // 2000 ms and click handler are set on the same call chain.
            mBanner.setAdapter(new BannerImageAdapter<String>(banner) {
                @Override
                public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                    // share_app serves as both placeholder and error image, and each banner image
                    // gets corners of radius 30 pixels.
                    Glide.with(holder.itemView)
                            .load(data)
                            .error(R.mipmap.share_app)
                            .placeholder(R.mipmap.share_app)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                            .into(holder.imageView);
                }
            })
                    .setIndicator(new CircleIndicator(getContext())).setLoopTime(2000)
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(Object data, int position) {
                            // Only the first two banner positions open screens; taps on any later
                            // image do nothing.
                            if (position == 0) {
                                startActivity(new Intent(getActivity(), DoctorQualificationActivity.class));
                            }

                            if (position == 1) {
                                startActivity(new Intent(getActivity(), LiveListActivity.class));

                            }

                        }
                    });

        } else if (o instanceof SearchBean) {

            List<SearchBean.DataBeanX.DataBean> data = ((SearchBean) o).getData().getData();
            // Page 1 replaces the list and later pages append. For example, 10 rows from page 1
            // followed by 10 from page 2 give 20 rows.
            if (page == 1) {
                dataBeans.clear();
            }
            dataBeans.addAll(data);
            // The same list object is handed to the adapter on each response.
            consultAdapter.setData(dataBeans);

        } else if (o instanceof LivesListBean) {
            List<RoomDataBean> rooms = ((LivesListBean) o).getData().getData();
            // An empty room list swaps the grid for the no-data view.
            if (rooms.size() == 0) {
                noData.setVisibility(View.VISIBLE);
                homeLives.setVisibility(View.GONE);
            } else {
                noData.setVisibility(View.GONE);
                homeLives.setVisibility(View.VISIBLE);
                // beanList is emptied in place rather than replaced, because the adapter and the
                // click handler share this object.
                if (beanList.size() != 0) {
                    beanList.clear();
                }
                // 首页最多展示4个直播间
                if (rooms.size() > 4) {
                    // Keeps only the first four rooms; with 7 rooms, indices 0 to 3 are added and
                    // the loop stops at 4.
                    for (int i = 0; i < rooms.size(); i++) {
                        if (i < 4) {
                            beanList.add(rooms.get(i));
                        } else {
                            break;
                        }
                    }
                } else {
                    beanList.addAll(rooms);
                }

                noData.setVisibility(View.GONE);
                // The positions reported by itemLive refer to this capped list.
                homeLivesAdapter.setLives(beanList);
            }
        } else if (o instanceof ContypeBean) {
            List<ContypeBean.DataBean> data = ((ContypeBean) o).getData();
            // Categories are replaced, not merged, on each response.
            if (categoryBeans.size() != 0) {
                categoryBeans.clear();
            }
            categoryBeans.addAll(data);
            consultTypeAdapter.setData(categoryBeans);
        }
    }

    @Override
    public void fail(String data) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is stopped and the row's playing mark cleared only if audio is still playing
        // when the fragment is destroyed.
        if (SPlayer.instance().isPlaying()) {
            SPlayer.instance().stop();
            consultAdapter.stopVoice();
        }
    }
}
