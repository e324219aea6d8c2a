/*
 * Lets a user rate a consultation with stars and text, in one of two modes chosen by the "type"
 * intent extra: a call-record review built from a ConsultRecordBean item, or an answer review
 * built from an AskInfoBean answer that also offers the answerer's voice recording. initView binds
 * the views and routes every click to onClick, initData reads the extras and fills the header, and
 * onCreate then hooks the character counter and the star label. Submitting checks the text and
 * rating, then sends a form map through PresenterImpl, whose reply comes back in request or fail.
 * Voice playback waits for a permission grant, then runs through the SPlayer singleton with a
 * looping frame animation started and stopped alongside it.
 */
package com.dormenex.userside.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alex.voice.SPlayer;
import com.alex.voice.listener.PlayerListener;
import com.alex.voice.player.SMediaPlayer;
import com.dormenex.userside.R;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.AskInfoBean;
import com.dormenex.userside.bean.ConsultRecordBean;
import com.dormenex.userside.bean.EvaluateBean;
import com.dormenex.userside.bean.ProblemEvaluateBean;
import com.dormenex.userside.util.PermissionInterceptor;
import com.dormenex.userside.utils.GlideUtils;
import com.dormenex.userside.utils.ToastUtil;
import com.dormenex.userside.view.CircleImageView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProblemEvaluateActivity extends BaseActivity implements View.OnClickListener,LoginContract.IView {

    /**
     * Log tag for the permission-denied messages in permissions().
     */
    private final String TAG=getClass().getSimpleName();
    private TextView evaluate1, evaluate2, evaluate3, evaluate4, evaluate5, evaluate6, evaluate7, evaluate8, submit, intro;
    private ImageView back;
    private TextView title;
    //显示用户头像
    private CircleImageView itemHand;
    //用户名
    private TextView itemName;
    //语音
    private LinearLayout itemVoice, linearVoice;
    //评价
    private TextView itemGrade;
    private EditText edTv;
    private RatingBar ratingBar;
    private PresenterImpl presenter;
    private TextView num;
    /**
     * Mirrors the EditText, updated by the text watcher and by preset-phrase clicks; submit reads
     * edTv directly, not this field.
     */
    private String content = "";
    private SpannableStringBuilder spannableStringBuilder;
    private LinearLayout edContent;
    /**
     * Set in initData and read again on submit; only the exact call-record value selects record
     * mode, where dataBean is filled, and any other value selects answer mode, where data is
     * filled.
     */
    private String type;
    //连麦记录
    private ConsultRecordBean.DataBeanX.DataBean dataBean;
    //播放并评价
    private AskInfoBean.DataBean.AnswerBean data;
    private ImageView voice;
    private TextView text_voice;
    private boolean isPlaying = false;
    private MediaPlayer mMediaPlayer;
    /**
     * Playback URL taken from the answer; it stays empty in record mode or when the answer has
     * none, and that case is caught before any playback starts.
     */
    private String fileName = "";
    //设置播放图片的集合(帧动画)
    AnimationDrawable animationDrawable = new AnimationDrawable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: edTv and ratingBar are assigned only in initView, so these listeners
        // depend on that having run inside super.onCreate.
        super.onCreate(savedInstanceState);
        //评价输入监听
        edTv.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the character count, e.g. "hello" becomes "5"; this also fires when a
                // preset phrase is appended with setText.
                num.setText(s.toString().length() + "");
                content = s.toString();
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float is shown as is, so 4 stars appear as "4.0" and a half step as "3.5".
                itemGrade.setText(rating + "");
            }
        });
    }

    @Override
    protected void initPresenter() {
        // Attaching the view routes replies to request and fail; onDestroy calls destory to end
        // it.
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        voice = findViewById(R.id.voice);
        text_voice = findViewById(R.id.text_voice);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        itemHand = findViewById(R.id.item_hand);
        itemName = findViewById(R.id.item_name);
        itemVoice = findViewById(R.id.item_voice);
        itemGrade = findViewById(R.id.item_grade);
        num = findViewById(R.id.num);
        edContent = findViewById(R.id.ed_content);
        edTv = findViewById(R.id.ed_tv);
        evaluate1 = findViewById(R.id.evaluate_1);
        evaluate2 = findViewById(R.id.evaluate_2);
        evaluate3 = findViewById(R.id.evaluate_3);
        evaluate4 = findViewById(R.id.evaluate_4);
        evaluate5 = findViewById(R.id.evaluate_5);
        evaluate6 = findViewById(R.id.evaluate_6);
        evaluate7 = findViewById(R.id.evaluate_7);
        evaluate8 = findViewById(R.id.evaluate_8);
        submit = findViewById(R.id.submit);
        intro = findViewById(R.id.intro);
        linearVoice=findViewById(R.id.linear_voice);

        ratingBar = findViewById(R.id.ratingBar);
        // All clickable views share this activity as their listener, and onClick tells them apart
        // by view id.
        linearVoice.setOnClickListener(this);
        title.setText("评价");
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        evaluate1.setOnClickListener(this);
        evaluate2.setOnClickListener(this);
        evaluate3.setOnClickListener(this);
        evaluate4.setOnClickListener(this);
        evaluate5.setOnClickListener(this);
        evaluate6.setOnClickListener(this);
        evaluate7.setOnClickListener(this);
        evaluate8.setOnClickListener(this);
        edContent.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        type = getIntent().getStringExtra("type");
        // Record mode has no recording, so the voice row is hidden; the answer branch shows it and
        // loads the playback URL and duration label.
        if (type.equals("连麦记录评价")) {
            linearVoice.setVisibility(View.GONE);
            dataBean = (ConsultRecordBean.DataBeanX.DataBean) getIntent().getSerializableExtra("data");
            GlideUtils.loadDefAvatar(itemHand, dataBean.getAvatar());
            itemName.setText(dataBean.getNickname() + "心理咨询");
            intro.setText(dataBean.getIntro());
        } else {
            linearVoice.setVisibility(View.VISIBLE);
            data = (AskInfoBean.DataBean.AnswerBean) getIntent().getSerializableExtra("data");
            GlideUtils.loadDefAvatar(itemHand, data.getAvatar());
            itemName.setText(data.getNickname() + "心理咨询");
            intro.setText(data.getIntro());
            fileName = data.getAnswer_info();
            // The label is getAsr_mis() followed by the ″ mark.
            text_voice.setText(data.getAsr_mis() + "″");
            // Three frames at 500 ms give a 1.5 s cycle; an AnimationDrawable is not one-shot by
            // default, so it loops until stop() is called.
            animationDrawable.addFrame(getDrawable(R.mipmap.dong1), 500);
            animationDrawable.addFrame(getDrawable(R.mipmap.dong2), 500);
            animationDrawable.addFrame(getDrawable(R.mipmap.dong3), 500);
            voice.setImageDrawable(animationDrawable);

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.evaluate_1:
            case R.id.evaluate_2:
            case R.id.evaluate_3:
            case R.id.evaluate_4:
            case R.id.evaluate_5:
            case R.id.evaluate_6:
            case R.id.evaluate_7:
            case R.id.evaluate_8:
                // Presets are appended with no separator, e.g. "Good" plus "Patient" gives
                // "GoodPatient"; the cursor is then moved to the end so typing continues after the
                // phrase.
                TextView textView = (TextView) v;
                content = edTv.getText().toString() + textView.getText().toString();
                edTv.setText(content);
                edTv.setSelection(edTv.getText().length());

                break;
            case R.id.ed_content:

                // The field is made focusable and given focus before the keyboard is requested,
                // because showSoftInput applies to the focused view.
                edTv.setFocusable(true);
                edTv.setFocusableInTouchMode(true);
                edTv.requestFocus();
                edTv.setSelection(edTv.getText().length());
                showInputMethod(getActivity(), edTv);
                break;
            case R.id.submit:
                // Empty text stops here; only non-empty text goes on to the rating check.
                String text = edTv.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.showLong(getActivity(), "请填写评价");
                } else {
                    float rating = ratingBar.getRating();
                    // An untouched bar gives 0 and fails this check, as would 0.5.
                    if (rating < 1 || rating > 5) {
                        ToastUtil.showLong(getActivity(), "评价不能小于1或大于5");
                    } else {
                        // The two endpoints take different keys: record mode sends lid, star and
                        // contents, answer mode sends order_no, stars and content.
                        if (type.equals("连麦记录评价")) {
                            // Math.round rounds half up, so 3.5 stars are sent as 4 and 4.5 as 5.
                            int round = Math.round(rating);
                            Map<String, Object> map = new HashMap<>();
                            map.put("lid", dataBean.getId());
                            map.put("star", round);
                            map.put("contents", text);
                            presenter.sendMessage(getActivity(), "api/home/dolmlogcom", map, ProblemEvaluateBean.class);

                        } else {
                            int round = Math.round(rating);
                            Map<String, Object> map = new HashMap<>();
                            map.put("order_no", data.getOrder_id());
                            map.put("stars", round);
                            map.put("content", text);
                            presenter.sendMessage(getActivity(), "api/home/docomment", map, ProblemEvaluateBean.class);
                        }
                    }
                }

                break;
            case R.id.linear_voice:
                // Playback starts only from the permission callback, never directly from the
                // click.
                permissions();

                break;
        }
    }

    private void permissions() {
        PermissionInterceptor permissionInterceptor=new PermissionInterceptor();
        // Passes the reason for the request to the interceptor used by the permission request
        // below.
        permissionInterceptor.setMessage2("，用于读取、存储或播放咨询师的语音");
        // Asks for audio recording and external storage read and write together; onGranted gets
        // all true only when all three are granted.
        XXPermissions.with(getActivity())
                .permission(Manifest.permission.RECORD_AUDIO)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .interceptor(permissionInterceptor)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant (all false) does nothing, not even a toast.
                        if (all){
                            if (TextUtils.isEmpty(fileName)) {
                                ToastUtil.showLong(getActivity(), "咨询师没有上传录音");
                            } else {
                                // playByUrl loads the URL first; LoadSuccess starts the animation
                                // and the player together so they stay in step.
                                SPlayer.instance().playByUrl(getActivity(), fileName, new PlayerListener() {
                                    @Override
                                    public void LoadSuccess(SMediaPlayer sMediaPlayer) {
                                        animationDrawable.start();
                                        sMediaPlayer.start();
                                    }

                                    @Override
                                    public void Loading(SMediaPlayer sMediaPlayer, int i) {
                                        // Only logs load progress as a percentage.
                                        Log.e("MainActivity", "" + i + "%");
                                    }

                                    @Override
                                    public void onCompletion(SMediaPlayer sMediaPlayer) {
                                        Log.e("MainActivity", "播放完成");
                                        // Stops the loop at the end of playback; onStop covers the
                                        // case where the screen is left mid-play.
                                        animationDrawable.stop();
                                        ToastUtil.showLong(getActivity(), "播放完成");
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        // Shows a toast and logs the exception; the animation is
                                        // not touched here.
                                        ToastUtil.showLong(getActivity(), "文件无法播放");
                                        Log.e("MainActivity", "e-------" + e.toString());
                                    }
                                });
                            }
                        }

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never is true when a permission was permanently refused, so the system
                        // permission settings page is opened for the listed permissions.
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
        // ProblemEvaluateBean is the reply type passed for both submit endpoints; on it the server
        // message is shown and the screen closes.
        if (data instanceof EvaluateBean) {
            ((EvaluateBean) data).getData();
        } else if (data instanceof ProblemEvaluateBean) {
            ProblemEvaluateBean bean = (ProblemEvaluateBean) data;
            ToastUtil.showLong(getActivity(), bean.getMsg());
            finish();
        }

    }

    @Override
    public void fail(String error) {
        // Network or server errors are shown as a short toast and the screen stays open for
        // another try.
        ToastUtil.showShort(getActivity(), error);
    }

    /**
     * 获取Activity对象
     *
     * @return Activity
     */
    @Override
    protected Activity getActivity() {
        return this;
    }

    /**
     * 返回布局资源Id
     *
     * @return 布局资源Id
     */
    @Override
    protected int getLayout() {
        return R.layout.activity_problem_evaluate;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops voice playback, and its animation, when the screen is no longer visible.
        if (SPlayer.instance().isPlaying()){
            SPlayer.instance().stop();
            animationDrawable.stop();
        }
    }

    /**
     * 弹出软键盘
     */
    public static void showInputMethod(final Activity activity, final EditText edText) {
        // SHOW_IMPLICIT asks for the keyboard as a non-forced request; the ed_content click gives
        // edTv focus before calling this.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in initPresenter.
        presenter.destory();
    }
}
