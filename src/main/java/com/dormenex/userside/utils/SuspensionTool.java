/*
 * Shows a FloatCallView as a floating overlay window above other apps and removes it again.
 * getInstance keeps the first context it receives. initWindow builds the view, gets the
 * WindowManager, computes the layout params and adds the view, and removeView takes it off.
 */
package com.dormenex.userside.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.dormenex.userside.ui.floatwindow.FloatCallView;

public class SuspensionTool {
    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowLayoutParams;
    private int mScreenWidth, mWidth;

    FloatCallView floatCallView;
    private static SuspensionTool suspensionTool;

    public static SuspensionTool getInstance(Context context) {
        if (suspensionTool != null) {
            return suspensionTool;
        }

        suspensionTool = new SuspensionTool(context);

        return suspensionTool;
    }

    private SuspensionTool(Context context) {
        mContext = context;
    }
    /**
     * Call removeView before calling this again, since a second call replaces floatCallView and
     * adds another window. The view uses the context argument, while the WindowManager comes from
     * the stored context.
     */
    public void initWindow(Context context) {
        floatCallView = createFloatView(context);
        mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // getParams reads the display height from mWindowManager, so it has to run after the line
        // above.
        mWindowLayoutParams = getParams();
        mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
        if(floatCallView != null){
            mWindowManager.addView(floatCallView, mWindowLayoutParams);
        }
    }
    private WindowManager.LayoutParams getParams() {
        mWindowLayoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // The window takes no key focus, lets touches outside it reach what lies beneath, and may
        // be placed beyond the screen bounds.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        mWindowLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        mWindowLayoutParams.x = 0;
        // With left-top gravity, x and y are offsets from the top-left corner. On a display 1920
        // pixels tall, the view starts at the left edge, 960 pixels down.
        mWindowLayoutParams.y = mWindowManager.getDefaultDisplay().getHeight() / 2;

        mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowLayoutParams.format = PixelFormat.TRANSPARENT;

        return mWindowLayoutParams;

    }
    private FloatCallView createFloatView(Context context) {
        return new FloatCallView(context, null);
    }
    public void removeView() {
        // Exceptions, such as removing a view that was never added, are printed instead of thrown.
        try {
            if (floatCallView != null) {
                if (mWindowManager != null) {
                    mWindowManager.removeView(floatCallView);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
