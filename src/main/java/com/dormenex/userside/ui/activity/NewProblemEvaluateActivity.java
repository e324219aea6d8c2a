/*
 * Shows a screen where the user rates a counsellor session with a star bar and a text comment,
 * then posts both to the server. The intent extras supply the name, the avatar and the lid that is
 * sent back with the review, and tapping a preset phrase tag appends its text to the comment box.
 * Submission goes through PresenterImpl.sendMessage, whose result comes back in request(), which
 * toasts the server message and closes the screen on a ProblemEvaluateBean, or in fail(). A voice
 * row asks for audio and storage permissions before playing a recording through the shared
 * SPlayer, which onStop halts.
 */
package com.dormenex.userside.ui.activity;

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
import com.dormenex.userside.bean.EvaluateBean;
import com.dormenex.userside.bean.ProblemEvaluateBean;
import com.dormenex.userside.util.PermissionInterceptor;
import com.dormenex.userside.utils.GlideUtils;
import com.dormenex.userside.utils.ToastUtil;
import com.dormenex.userside.view.CircleImageView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewProblemEvaluateActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Mirror of the comment text, kept in step by the text watcher and the tag buttons; submit
     * reads edTv directly instead.
     */
    private String content = "";

    private ImageView voice;
    private CircleImageView itemHand;
    private TextView text_voice, itemName, itemGrade;
    private LinearLayout itemVoice;
    private EditText edTv;
    private TextView num, submit, intro, evaluate1, evaluate2, evaluate3, evaluate4, evaluate5, evaluate6, evaluate7, evaluate8;
    private LinearLayout edContent, linearVoice;
    private ImageView back;
    private TextView title;
    private RatingBar ratingBar;

    private SpannableStringBuilder spannableStringBuilder;

    private boolean isPlaying = false;
    private String fileName = "";
    AnimationDrawable animationDrawable = new AnimationDrawable();
    private MediaPlayer mMediaPlayer;

    private PresenterImpl presenter;
    /**
     * Set from the "lid" extra in initData and sent unchanged as the "lid" field on submit.
     */
    private String lid;

    @Override
    protected int getLayout() {
        return R.layout.activity_problem_evaluate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are attached only after super.onCreate because edTv, num, ratingBar and
        // itemGrade are assigned in initView, so they must already be non-null at this point.
        edTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the length of the whole text after every edit, so typing a third character
                // sets the counter to 3.
                num.setText(s.toString().length() + "");
                content = s.toString();
            }
        });
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Echoes the rating as a float string, so three stars reads 3.0.
                itemGrade.setText(rating + "");
            }
        });
    }

    @Override
    protected void initPresenter() {
        // Created and attached here and released in onDestroy; its callbacks arrive in request()
        // and fail().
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
        linearVoice = findViewById(R.id.linear_voice);
        ratingBar = findViewById(R.id.ratingBar);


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
        // A tap anywhere in the comment panel hands focus to the edit field, as handled by the
        // ed_content case in onClick.
        edContent.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        String getNickname = getIntent().getStringExtra("getNickname");
        String getIntro = getIntent().getStringExtra("getIntro");
        lid = getIntent().getStringExtra("lid");
        itemName.setText(getNickname + "心理咨询");
        // The "getIntro" extra is passed to the avatar loader as the image source.
        GlideUtils.loadDefAvatar(itemHand, getIntro);
    }

    @Override
    public void onClick(View view) {
        String s;
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ed_content:
                // Focus is enabled and requested before the keyboard is asked for, because
                // showSoftInput acts on the focused view; the cursor goes to the end so typing
                // continues the existing text.
                edTv.setFocusable(true);
                edTv.setFocusableInTouchMode(true);
                edTv.requestFocus();
                edTv.setSelection(edTv.getText().length());
                showInputMethod(getActivity(), edTv);
                break;
            case R.id.linear_voice:
                permissions();
                break;
            case R.id.submit:
                String text = edTv.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.showLong(getActivity(), "请填写评价");
                    return;
                }
                float rating = ratingBar.getRating();
                // The untouched bar sits at 0, so this check forces the user to pick at least one
                // star.
                if (rating < 1 || rating > 5) {
                    ToastUtil.showLong(getActivity(), "评价不能小于1或大于5");
                    return;
                }
                // Math.round rounds halves up, so a bar value of 3.5 is sent as 4 and 4.5 as 5.
                int star = Math.round(rating);
                Map<String, Object> map = new HashMap<>();
                map.put("lid", lid);
                map.put("star", star);
                map.put("contents", text);
                // The reply is parsed as ProblemEvaluateBean and delivered to request(), which
                // closes the screen.
                presenter.sendMessage(getActivity(), "api/home/dolmlogcom", map, ProblemEvaluateBean.class);
                break;
            case R.id.evaluate_1:
            case R.id.evaluate_2:
            case R.id.evaluate_3:
            case R.id.evaluate_4:
            case R.id.evaluate_5:
            case R.id.evaluate_6:
            case R.id.evaluate_7:
            case R.id.evaluate_8:
                // The tag's label is appended to the current text: existing text of 4 characters
                // plus a 2-character tag gives 6. setText fires the watcher, which updates the
                // counter and content, and the cursor is then moved to the end.
                TextView textView = (TextView) view;
                s = edTv.getText().toString() + textView.getText().toString();
                content = s;
                edTv.setText(s);
                edTv.setSelection(edTv.getText().length());
                break;

        }
    }

    /**
     * Asks for microphone and external storage access in a single request; playback starts only
     * when the callback reports that all of them were granted.
     */
    private void permissions() {
        PermissionInterceptor interceptor = new PermissionInterceptor();
        interceptor.setMessage2("，用于读取、存储或播放咨询师的语音");
        XXPermissions.with(getActivity())
                .permission(Permission.RECORD_AUDIO)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .interceptor(interceptor)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            // An empty fileName means there is no recording to play, so the user
                            // gets a toast instead.
                            if (TextUtils.isEmpty(fileName)) {
                                ToastUtil.showLong(getActivity(), "咨询师没有上传录音");
                            } else {
                                SPlayer.instance().playByUrl(getActivity(), fileName, new PlayerListener() {
                                    @Override
                                    public void LoadSuccess(SMediaPlayer sMediaPlayer) {
                                        // The player is started only from the load-success
                                        // callback, after the URL has loaded.
                                        animationDrawable.start();
                                        sMediaPlayer.start();
                                    }

                                    @Override
                                    public void Loading(SMediaPlayer sMediaPlayer, int i) {
                                        Log.e("MainActivity", i + "%");
                                    }


                                    @Override
                                    public void onCompletion(SMediaPlayer sMediaPlayer) {
                                        Log.e("MainActivity", "播放完成");
                                        animationDrawable.stop();
                                        ToastUtil.showLong(getActivity(), "播放完成");

                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        ToastUtil.showLong(getActivity(), "文件无法播放");
                                        Log.e("MainActivity", "e-------" + e.toString());
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // When the denial is permanent, the request dialog can no longer be shown,
                        // so the app's permission settings page is opened instead.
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
    public void request(Object bean) {
        // Dispatches on the type of the parsed bean that the presenter returns.
        if (bean instanceof EvaluateBean) {
            EvaluateBean evaluateBean = (EvaluateBean) bean;
            evaluateBean.getData();
        } else if (bean instanceof ProblemEvaluateBean) {
            ProblemEvaluateBean evaluateBean = (ProblemEvaluateBean) bean;
            ToastUtil.showLong(getActivity(), evaluateBean.getMsg());
            // Closing right after the toast returns the user to the previous screen once the
            // submit reply arrives.
            finish();
        }
    }

    @Override
    public void fail(String error) {
        ToastUtil.showShort(getActivity(), error);
    }


    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the shared player when the screen is hidden, so audio does not carry on into other
        // screens.
        if (SPlayer.instance().isPlaying()) {
            SPlayer.instance().stop();
        }
    }

    /**
     * Asks for the soft keyboard with SHOW_IMPLICIT; the target should already hold focus when
     * this is called.
     */
    public static void showInputMethod(final Activity act, final EditText target) {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter created in initPresenter.
        presenter.destory();
    }
}
