/*
 * Collects a feedback text and one image, then posts both to the feedback endpoint. The image
 * comes from a bottom popup that opens either the gallery or the camera through PictureSelector.
 * The chosen file is uploaded on its own with the login token, and the URL the server returns is
 * kept in fullurl and shown in the add button. Submitting needs both the text and that URL, and
 * sends them through the presenter, whose reply arrives in request() or fail(). The presenter is
 * created in initPresenter() and released in onDestroy().
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dormenex.userside.R;
import com.dormenex.userside.base.BaseActivity;
import com.dormenex.userside.base.LoginContract;
import com.dormenex.userside.base.PresenterImpl;
import com.dormenex.userside.bean.PasswordBean;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.ToastUtil;
import com.dormenex.userside.view.GlideEngine;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {
    private ImageView back;
    private TextView title;
    private TextView sure;
    private EditText edContent;
    private PresenterImpl presenter;
    private LinearLayout linearEdContent;
    private ImageView imgAdd;
    /**
     * Set by each showPop() call, and cleared by closePopupWindow() after it dismisses a popup
     * that is still showing.
     */
    private PopupWindow pop;
    /**
     * URL of the last successful upload, set only when the upload reply has code 1; a later
     * successful pick replaces it, and submitting is refused while it is empty.
     */
    private String fullurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        linearEdContent = findViewById(R.id.linear_ed_content);
        imgAdd = findViewById(R.id.img_add);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        sure = findViewById(R.id.sure);
        title.setText("意见反馈");
        edContent = findViewById(R.id.ed_content);
        // Tapping anywhere in the content box focuses the text field and raises the keyboard, not
        // only taps on the field itself.
        linearEdContent.setOnClickListener(this);
        back.setOnClickListener(this);
        sure.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_ed_content:
                // The field is made focusable before requestFocus(), since a focus request on a
                // view that isn't focusable does nothing, and the keyboard is shown for the
                // focused field.
                edContent.setFocusable(true);
                edContent.setFocusableInTouchMode(true);
                edContent.requestFocus();
                showInputMethod(getActivity(), edContent);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.sure:
                String content = edContent.getText().toString();
                // Text is checked first, then the image: with text but no uploaded image the user
                // is asked to pick one, so feedback is never sent without an image.
                if (!TextUtils.isEmpty(content)) {
                    if (!TextUtils.isEmpty(fullurl)) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("content", content);
                        // The server receives the URL from the earlier upload, not the file
                        // itself.
                        map.put("imglist", fullurl);
                        presenter.sendMessage(getActivity(), "api/home/doyjfk", map, PasswordBean.class);
                    } else {
                        ToastUtil.showLong(getActivity(), "选择图片");
                    }
                } else {
                    ToastUtil.showLong(getActivity(), "请填写内容");
                }
                break;
            case R.id.img_add:
                showPop();
                break;
        }
    }

    @Override
    public void request(Object data) {
        // Only a PasswordBean reply, the type this screen's submit requests, shows the server's
        // message and closes the screen.
        if (data instanceof PasswordBean) {
            PasswordBean bean = (PasswordBean) data;
            ToastUtil.showLong(getActivity(), bean.getMsg());
            finish();
        }
    }

    @Override
    public void fail(String msg) {
        // A failure only shows the message; the screen stays open with its text and image, so the
        // user can submit again.
        ToastUtil.showLong(getActivity(), msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }

    private void showPop() {
        // Each call builds a new popup from the bottom dialog layout and stores it in pop.
        View popupView = View.inflate(getActivity(), R.layout.layout_bottom_dialog, null);
        TextView photo = popupView.findViewById(R.id.tv_album);   //照片
        TextView camera = popupView.findViewById(R.id.tv_camera);  //相机
        TextView cancel = popupView.findViewById(R.id.tv_cancel);  //取消

        pop = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The transparent background, together with outside-touchable and focusable, lets a tap
        // outside the popup or the back key close it.
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The activity window is dimmed to half opacity while the popup is up; the dismiss
        // listener below restores full opacity however the popup gets closed.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        // Anchored to the decor view with bottom gravity and no offset, so the popup sits along
        // the bottom edge of the screen.
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // One listener serves all three buttons; whichever one is tapped, the popup is closed at
        // the end, which also undims the window.
        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.tv_album:
                    //从相册取照片
                    PictureSelector.create(FeedBackActivity.this)
                            .openGallery(SelectMimeType.ofImage())
                            .setMaxSelectNum(1)
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(ArrayList<LocalMedia> result) {
                                    // At most one image can be selected, so the first entry is the
                                    // pick, and its real path is uploaded directly.
                                    File file = new File(result.get(0).getRealPath());
                                    uploadImage(file);
                                }

                                // Leaving the gallery without a pick changes nothing; fullurl
                                // keeps any earlier upload.
                                @Override
                                public void onCancel() {
                                }
                            });
                    break;
                case R.id.tv_camera:
                    //打开相机拍照并获取结果
                    PictureSelector.create(FeedBackActivity.this)
                            .openCamera(SelectMimeType.ofImage())
                            .setSelectMaxDurationSecond(1)
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(ArrayList<LocalMedia> result) {
                                    File file = new File(result.get(0).getRealPath());
                                    uploadImage(file);
                                }

                                @Override
                                public void onCancel() {
                                    // Unlike the gallery, cancelling the camera shows a failure
                                    // message.
                                    ToastUtil.showLong(getActivity(), "拍照失败");
                                }
                            });
                    break;
                case R.id.tv_cancel:
                    break;
            }
            // Runs right after the picker is launched; the picker reports back later through its
            // callback, so the popup is already gone by then.
            closePopupWindow();
        };
        photo.setOnClickListener(onClickListener);
        camera.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
    }

    //关闭弹窗
    public void closePopupWindow() {
        // Only a popup that is still showing is dismissed and forgotten; otherwise pop is left as
        // it is.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    private void uploadImage(File file) {
        // The upload sends the stored login token as a form field next to the file part.
        String token = LoginUtils.getInfo(getActivity()).getToken();
        OkHttpUtils.post()
                .url("https://upload.example/api/common/upload")
                .addParams("token", token)
                .addFile("file", file.getName(), file)
                .build()
                .execute(new StringCallback() {
                    // A failed upload says so, and fullurl keeps whatever value it had before.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showLong(getActivity(), "上传失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Any other code is ignored silently: no message is shown and fullurl
                            // keeps its earlier value.
                            if (code == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                fullurl = data.getString("fullurl");
                                // The uploaded image replaces the add icon, which stays clickable
                                // for choosing again. A screen already left loads nothing.
                                if (!isDestroyed()) {
                                    Glide.with(getActivity()).load(fullurl).into(imgAdd);
                                }
                            }
                        } catch (JSONException e) {
                            // A body missing "code", "data" or "fullurl" is a failed upload.
                            ToastUtil.showLong(getActivity(), "上传失败");
                        }
                    }
                });
    }

    /**
     * 只是弹出输入法
     */
    public static void showInputMethod(final Activity mContext, final EditText ed) {
        // SHOW_IMPLICIT marks the request as not directly asked for by the user; the field passed
        // in should already have focus, as onClick arranges before calling this.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(ed, InputMethodManager.SHOW_IMPLICIT);
    }
}
