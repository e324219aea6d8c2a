/*
 * Loads images into ImageViews, with a shared default drawable used as placeholder and on error.
 * String sources go through Picasso with center-crop scaling; any other object goes through Glide
 * without changing the scale type.
 */
package com.dormenex.userside.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dormenex.userside.R;
import com.squareup.picasso.Picasso;

public class GlideUtils {
    public static void loadDef(ImageView imageView, String imgs) {
        // An empty string is replaced by a fixed non-empty one, so Picasso still gets a path and
        // falls back to the default drawable.
        if (StringUtil.isEmpty(imgs)) {
            imgs = "111";
        }
        Picasso.get()
                .load(imgs)
                .error(R.mipmap.icon_def)
                .placeholder(R.mipmap.icon_def)
                .into(imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
    public static void loadDefAvatar(ImageView imageView, String imgs) {
        if (StringUtil.isEmpty(imgs)) {
            imgs = "111";
        }
        Picasso.get()
                .load(imgs)
                .error(R.mipmap.icon_def)
                .placeholder(R.mipmap.icon_def)
                .into(imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * A String argument resolves to the String overload, so only non-String sources reach this
     * Glide path.
     */
    public static void loadDef(ImageView imageView, Object imgs) {
        Glide.with(imageView)
                .load(imgs)
                .error(R.mipmap.icon_def)
                .placeholder(R.mipmap.icon_def)
                .into(imageView);
    }
}
