/*
 * Shows an explaining dialog in front of each permission request. The system prompt runs only
 * after the user taps the positive button.
 */
package com.dormenex.userside.util;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.hjq.permissions.IPermissionInterceptor;

import java.util.List;

/**
 * Explains why permissions are wanted (message2 tells what for) before the system is asked;
 * cancelling drops the request.
 */
public class PermissionInterceptor implements IPermissionInterceptor {
    private String message2 = "";

    public void setMessage2(String message2) {
        // A null value is stored as "", so the dialog never shows the word "null".
        this.message2 = message2 == null ? "" : message2;
    }

    @Override
    public void launchPermissionRequest(Activity activity, List<String> permissions, final Runnable request) {
        // With no usable activity there is nowhere to show a dialog, so the request goes straight
        // to the system rather than being dropped.
        if (activity == null || activity.isFinishing()) {
            request.run();
            return;
        }
        // message2 is appended directly after the fixed sentence. The negative button has no
        // listener, so it only closes the dialog and request never runs.
        new AlertDialog.Builder(activity)
                .setTitle("权限说明")
                .setMessage("当前功能需要授予权限" + message2)
                .setNegativeButton("取消", null)
                .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.run();
                    }
                })
                .show();
    }
}
