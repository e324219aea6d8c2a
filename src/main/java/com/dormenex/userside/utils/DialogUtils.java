/*
 * Builds and shows a centered custom dialog of a given width. When the dialog is opened from a
 * BaseActivity, it also dims that activity's window until the dialog closes. showCustomDialog
 * creates and shows the dialog, sizes its window, then hands it to windowAlpha. windowAlpha lowers
 * the activity alpha and installs a dismiss listener that restores it.
 */
package com.dormenex.userside.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.dormenex.userside.R;
import com.dormenex.userside.base.BaseActivity;

public class DialogUtils {
    /**
     * @param context     上下文
     * @param contentView 显示内容布局view
     * @param width       宽度  （单位dip）
     * @return
     */
    public AlertDialog showCustomDialog(Context context, View contentView, int width) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.HomeDialog);
        builder.setView(contentView);
        AlertDialog alertDialog = builder.create();
        // Zeroing the decor padding lets the content view reach the edges of the dialog window.
        alertDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        alertDialog.show();
        // The size is applied after show(), on the window's current attributes. Width is converted
        // from dip to pixels, while height follows the content.
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.width = DensityUtil.dip2px(context, width);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        alertDialog.getWindow().setAttributes(params);
        windowAlpha(alertDialog, context);
        return alertDialog;
    }

    /**
     * Only a BaseActivity that is not destroyed is dimmed, to 0.4 alpha. This listener replaces
     * any earlier dismiss listener, and if a caller sets its own listener later, that one replaces
     * this one and the alpha stays at 0.4.
     */
    private void windowAlpha(AlertDialog alertDialog, Context context) {
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            if (activity != null && !activity.isDestroyed()) {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 0.4f;
                activity.getWindow().setAttributes(params);

                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    /**
                     * 弹窗消失
                     *
                     * @param dialog
                     */
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                        params.alpha = 1f;
                        activity.getWindow().setAttributes(params);
                    }
                });
            }
        }
    }
}
