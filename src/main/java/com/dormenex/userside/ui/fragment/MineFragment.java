/*
 * Shows the user's profile tab. initView binds the views and sends the fixed entries to onClick,
 * which starts one activity per id. The feedback entry first asks for storage and camera
 * permissions. initData creates the presenter; each onResume then requests "api/home/myinfo", and
 * request() fills in the avatar, nickname, area, new-answer dot, gender icon and age-group label.
 * onResume needs the presenter from initData to be in place.
 */
package com.dormenex.userside.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.userside.R;
import com.dormenex.userside.base.BaseFragment;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.MyInfoBean;
import com.dormenex.userside.ui.activity.AgreementActivity;
import com.dormenex.userside.ui.activity.AttentionActivity;
import com.dormenex.userside.ui.activity.CompileActivity;
import com.dormenex.userside.ui.activity.ConsultActivity;
import com.dormenex.userside.ui.activity.DoctorQualificationActivity;
import com.dormenex.userside.ui.activity.FeedBackActivity;
import com.dormenex.userside.ui.activity.MyWalletActivity;
import com.dormenex.userside.ui.activity.ProblemActivity;
import com.dormenex.userside.ui.activity.RelationPlatformActivity;
import com.dormenex.userside.ui.activity.ShareAppActivity;
import com.dormenex.userside.ui.activity.SystemSettingActivity;
import com.dormenex.userside.util.PermissionInterceptor;
import com.dormenex.userside.utils.GlideUtils;
import com.dormenex.userside.view.CircleImageView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.HashMap;
import java.util.List;

/**
 * 我的
 */

public class MineFragment extends BaseFragment implements View.OnClickListener, LoginContract.IView {
    /**
     * Round avatar view, filled through GlideUtils.loadDefAvatar in request().
     */
    private CircleImageView mineHand;
    /**
     * mineAye shows an age-group label taken from the birth year.
     */
    private TextView mineNickname, mineAye, mineCompile;
    /**
     * mineStatus shows the gender icon, and newAnswer is the new-answer dot.
     */
    private ImageView mineShare, mineStatus, newAnswer;
    private TextView mineAddress;
    private LinearLayout mineConsult, mineAttention, SystemSetting;
    private LinearLayout mineDoctor, mineWallet;
    /**
     * Created in initData and used by every onResume, so initData must run first; released in
     * onDestroy.
     */
    private PresenterImpl presenter;
    /**
     * 是否恢复界面
     */
    private boolean mResume = false;
    private RelativeLayout mineProblem;

    @Override
    protected int getLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        mineHand = mView.findViewById(R.id.mine_hand);
        mineNickname = mView.findViewById(R.id.mine_nickname);
        mineStatus = mView.findViewById(R.id.mine_status);
        mineAye = mView.findViewById(R.id.mine_aye);
        mineAddress = mView.findViewById(R.id.mine_address);
        mineShare = mView.findViewById(R.id.mine_share);
        //-----------
        mineConsult = mView.findViewById(R.id.mine_consult);
        mineProblem = mView.findViewById(R.id.mine_problem);
        mineAttention = mView.findViewById(R.id.mine_attention);
        //-----------
        mineCompile = mView.findViewById(R.id.mine_compile);
        SystemSetting = mView.findViewById(R.id.SystemSetting);
        //-----------
        mineDoctor = mView.findViewById(R.id.mine_doctor);
        mineWallet = mView.findViewById(R.id.mine_wallet);


        //消息提示
        newAnswer = mView.findViewById(R.id.new_answer);
        //-------
        mineDoctor.setOnClickListener(this);
        // All of these go to the id switch in onClick; contact, about and feedback have their own
        // listeners below.
        mineCompile.setOnClickListener(this);
        mineAttention.setOnClickListener(this);
        mineProblem.setOnClickListener(this);
        mineConsult.setOnClickListener(this);
        SystemSetting.setOnClickListener(this);
        mineWallet.setOnClickListener(this);
        mineShare.setOnClickListener(this);
        //-------------------
        //联系平台
        mView.findViewById(R.id.mine_relation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the contact-platform screen.
                startActivity(new Intent(getActivity(), RelationPlatformActivity.class));
            }
        });
        //关于我们
        mView.findViewById(R.id.mine_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the about-us label to AgreementActivity as the "text" extra.
                startActivity(new Intent(getActivity(), AgreementActivity.class).putExtra("text", "关于我们"));
            }
        });
        //问题反馈
        mView.findViewById(R.id.mine_idea).setOnClickListener(new View.OnClickListener() {
            // FeedBackActivity opens only after write storage, read storage and camera are all
            // granted. The interceptor shows the rationale text set just above.
            @Override
            public void onClick(View v) {
                //-----------动态申请权限----------------------
                PermissionInterceptor permissionInterceptor = new PermissionInterceptor();
                //设置权限弹窗提示
                permissionInterceptor.setMessage2("，用于读取和存储相册或拍照的反馈图片，从而进行上传需要反馈的意见和图片");
                //申请存储和相机权限
                XXPermissions.with(getActivity())
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .permission(Manifest.permission.CAMERA)
                        //设置自定义的拦截器
                        .interceptor(permissionInterceptor)
                        //监听权限请求类型
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // If only some of the permissions are granted, all is false and
                                // nothing opens; the user has to tap again.
                                if (all) {
                                    startActivity(new Intent(getActivity(), FeedBackActivity.class));
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // When never is true, the app settings page opens with the denied
                                // permissions so they can be granted by hand. Otherwise the denial
                                // is only logged.
                                if (never) {
                                    Log.e("SPlayer", "onDenied：被永久拒绝授权，请手动授予权限 ");
                                    //如果是被永久拒绝就跳转到应用类设置页面
                                    XXPermissions.startPermissionActivity(getActivity(), permissions);
                                } else {
                                    Log.e("SPlayer", "onDenied: 权限获取失败");
                                }
                            }
                        });
                //----------------------------------------------------------------------------------------
            }
        });
    }

    @Override
    protected void initData() {
        // Attaching this fragment routes the myinfo reply to request().
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }


    //-------------------生命周期----------------------------------------

    @Override
    public void onResume() {
        super.onResume();
        HashMap<String, Object> map = new HashMap<>();
        // Sent on every resume, so profile changes made in screens opened from here show up on
        // return.
        presenter.sendMessage(getActivity(), "api/home/myinfo",
                map, MyInfoBean.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reset each time the fragment pauses.
        mResume = false;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Adds nothing beyond the superclass.
        super.onActivityCreated(savedInstanceState);

    }
    //--------------------页面跳转------------------------------------

    @Override
    public void onClick(View v) {
        // Each case starts one screen and passes no extras.
        switch (v.getId()) {
            case R.id.mine_doctor://成为医生
                startActivity(new Intent(getActivity(), DoctorQualificationActivity.class));
                break;
            case R.id.mine_compile://编辑资料
                startActivity(new Intent(getActivity(), CompileActivity.class));
                break;
            case R.id.mine_share: //分享APP
                startActivity(new Intent(getActivity(), ShareAppActivity.class));
                break;
            case R.id.mine_consult://我的咨询
                startActivity(new Intent(getActivity(), ConsultActivity.class));
                break;
            case R.id.mine_wallet: //我的钱包
                startActivity(new Intent(getActivity(), MyWalletActivity.class));
                break;
            case R.id.mine_problem://我的提问
                startActivity(new Intent(getActivity(), ProblemActivity.class));
                break;
            case R.id.mine_attention://关注的咨询
                startActivity(new Intent(getActivity(), AttentionActivity.class));
                break;
            case R.id.SystemSetting://系统设置
                startActivity(new Intent(getActivity(), SystemSettingActivity.class));
                break;
        }

    }

    @Override
    public void request(Object o) {
        if (o instanceof MyInfoBean) {
            MyInfoBean socialInfo = (MyInfoBean) o;
            // getData() is used without a null check, so a reply with no data object fails here.
            MyInfoBean.DataBean data = socialInfo.getData();
            String avatar = data.getAvatar();
            // A default avatar is used depending on GlideUtils; the URL comes straight from the
            // reply.
            GlideUtils.loadDefAvatar(mineHand, avatar);
            mineNickname.setText(data.getNickname());
            mineAddress.setText(data.getArea());
            // Any nonzero flag shows the dot; 0 hides it.
            if (data.getIs_new_answer() != 0) {
                newAnswer.setVisibility(View.VISIBLE);
            } else {
                newAnswer.setVisibility(View.GONE);
            }

            // Gender 0 picks gender_1; every other value picks gender_2.
            if (data.getGender() == 0) {
                mineStatus.setImageResource(R.mipmap.gender_1);
            } else {
                mineStatus.setImageResource(R.mipmap.gender_2);
            }
            String birthday = data.getBirthday();
            Log.e("  SgetBirthday", "birthday" + birthday);
            // A null or empty birthday falls back to the "00后" label.
            if (TextUtils.isEmpty(birthday)) {
                mineAye.setText("00后");
            } else {
                // The first four characters are read as the year. For example, "1993-05-01" gives
                // 1993, so "90后". A shorter string throws StringIndexOutOfBoundsException, and
                // non-digits throw NumberFormatException.
                String substring = birthday.substring(0, 4);
                int year = Integer.parseInt(substring);
                Log.e("  substring", "substring" + substring);
                Log.e("  SgetBirthday", "integer" + year);
                // Bands by year: up to 1989 is "80后", 1990–1994 is "90后", 1995–1999 is "95后", and
                // 2000 or later is "00后".
                if (year < 1990) {
                    mineAye.setText("80后");
                } else if (year >= 1990 && year < 1995) {
                    mineAye.setText("90后");
                } else if (year >= 1995 && year < 2000) {
                    mineAye.setText("95后");
                } else {
                    mineAye.setText("00后");
                }
            }
        }

    }

    /**
     * Failures are ignored, and the views keep their current contents.
     */
    @Override
    public void fail(String message) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter created in initData.
        presenter.destory();
    }
}
