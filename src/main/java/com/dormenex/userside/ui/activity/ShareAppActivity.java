/*
 * Shows the app's share link twice, as text and as a QR code. Both come from the same string
 * resource, so they cannot drift apart. Nothing is loaded from the network, so the screen needs no
 * presenter.
 */
package com.dormenex.userside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.userside.R;
import com.dormenex.userside.base.BaseActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * Share the app: a QR code of the app's share link, to be scanned by a friend.
 */
public class ShareAppActivity extends BaseActivity {
    private TextView title, shareLink;
    private ImageView qrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_share_app;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        title.setText("分享APP");
        qrCode = findViewById(R.id.qr_code);
        shareLink = findViewById(R.id.share_link);
    }

    @Override
    protected void initData() {
        // Changing R.string.share_link updates both the text and the code.
        String link = getString(R.string.share_link);
        shareLink.setText(link);
        // Encodes the link into a 400 by 400 pixel bitmap; the null argument passes no logo to
        // draw in the centre.
        qrCode.setImageBitmap(CodeUtils.createImage(link, 400, 400, null));
    }

    @Override
    protected Activity getActivity() {
        return this;
    }
}
