/*
 * Loads call portraits for the Rong call kit through Glide, cropping each image to a circle and
 * showing the icon_def mipmap when loading fails.
 */
package com.dormenex.userside;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.rong.callkit.CallKitImageEngine;

public class GlideCallKitImageEngine implements CallKitImageEngine {

    public void loadPortrait(Context context, Uri url, int replaceRes, ImageView imageView) {
        // The request is scoped to the given context.
        Glide.with(context)
                .load(url)
                .error(R.mipmap.icon_def)
                .apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
