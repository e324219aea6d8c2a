/*
 * Shows an avatar image, loaded through GlideUtils into an inflated layout, and forwards taps on
 * the whole view to one no-argument listener; the constructor inflates first so that the image
 * view exists before the avatar loads.
 */
package com.dormenex.userside.ui.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dormenex.userside.R;
import com.dormenex.userside.utils.GlideUtils;

public class FloatCallView extends RelativeLayout {
    private OnClickListener mOnClickListener;
    private ImageView mImageFloatAvatar;

    public FloatCallView(Context context, String avatarUrl) {
        super(context);
        initView(context);
        updateAvatar(avatarUrl);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tuicalling_floatwindow_layout, this);
        mImageFloatAvatar = findViewById(R.id.img_float_avatar);
        // The View.OnClickListener argument picks the inherited View method, not the overload
        // below; that overload only stores the listener this handler calls, and a null one is
        // skipped.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick();
                }
            }
        });
    }

    private void updateAvatar(String avatarUrl) {
        GlideUtils.loadDef(mImageFloatAvatar, avatarUrl);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick();
    }
}
