/*
 * Shows a draggable floating overlay while a client is bound: onBind reads the "Push" extra and
 * calls showFloatingWindow, which adds an empty FrameLayout and the inflated video_display view to
 * the window manager with the same layout parameters. The touch listener moves the inflated view
 * by updating its window layout through the static wm, and onDestroy removes both views through
 * that same static manager. Clients reach the running instance through MyBinder.getService.
 */
package com.dormenex.userside.ui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dormenex.userside.R;
import com.dormenex.userside.utils.GlideUtils;
import com.dormenex.userside.view.CircleImageView;

public class FloatingVideoService extends Service {
    /**
     * Handed to every binding client so it can call getService and reach this instance directly.
     */
    private final IBinder binder = new MyBinder();
    //此处定义悬浮组件内部控件
    private LinearLayout linear;
    private CircleImageView doctorImg;
    private String push;
    private View mView; //定义浮动窗口布局
    /**
     * Static because the static touch listener needs it to call updateViewLayout; it is set on
     * each bind.
     */
    private static WindowManager wm;
    private WindowManager systemService;//定义浮动窗口管理器
    /**
     * Static holder for an empty container added beneath the inflated view; onDestroy removes it
     * with mView.
     */
    private static FrameLayout remoteVideoContainer;
    public static boolean isStarted = false;

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("FloatingVideoService", "onBind()");
        // Without extras push stays null and is passed as such to GlideUtils.loadDef.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            push = bundle.getString("Push");
        }
        // Each bind that reaches here adds another pair of views.
        showFloatingWindow();
        return binder;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        Log.i("FloatingVideoService", "onUnbind()");
        // The base implementation returns false, so onRebind is not called when a client binds
        // again.
        return super.onUnbind(intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Both views are added with the same params, so they open at the same spot on the right edge,
     * vertically centred.
     */
    private void showFloatingWindow() {
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        //设置布局显示的参数
        WindowManager.LayoutParams params = createLayoutParams();
        //在此处放入生成的自念组件
        remoteVideoContainer = new FrameLayout(this);
        wm.addView(remoteVideoContainer, params);
        //1、此处为需要加载的图片，
        mView = LayoutInflater.from(this).inflate(R.layout.video_display, null);
        doctorImg = mView.findViewById(R.id.doctor_img);
        GlideUtils.loadDef(doctorImg, push);
        mView.setOnClickListener(createOnClickListener());
        mView.setOnTouchListener(createTouchListener());
        wm.addView(mView, params);
    }

    private View.OnClickListener createOnClickListener() {
        return new View.OnClickListener() {//监听点击事件
            @Override
            public void onClick(View v) {

            }
        };
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Picks the window type by API level: 19 to 23 use TYPE_TOAST, 26 and up use
        // TYPE_APPLICATION_OVERLAY, and all others, including 24 and 25, use TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                ? WindowManager.LayoutParams.TYPE_TOAST :
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable and not touch modal, so key input and touches outside the overlay still
        // reach the app below it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With END gravity, x is measured inward from the right edge and y from the vertical
        // centre.
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        return params;
    }

    private static View.OnTouchListener createTouchListener() {
        return new View.OnTouchListener() {
            // The anonymous listener keeps its drag state in these fields between events, one set
            // per view it is attached to.
            float lastX, lastY;
            int oldOffsetX, oldOffsetY;
            int tag = 0;
            boolean hasMoved; //判断是否移动过

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                // Coordinates are relative to the view, not the screen.
                float x = event.getX();
                float y = event.getY();
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) v.getLayoutParams();
                // tag is reset on each press, so the offsets are captured once per drag, before
                // its first move.
                if (tag == 0) {
                    oldOffsetX = layoutParams.x; //偏移量
                    oldOffsetY = layoutParams.y;  //偏移量
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    //能进来说明触摸到了布局
                    hasMoved = false;  //在这里由于还没有拖动，随意我们设置为false
                    tag = 0;
                    lastX = x;
                    lastY = y;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // Finger movement is divided by 3, so a 30 px drag moves the window 10 px. x
                    // counts from the right edge (gravity END), so it falls as the finger goes right.
                    layoutParams.x -= (int) (x - lastX) / 3; // 减小偏移量,防止过度抖动
                    layoutParams.y += (int) (y - lastY) / 3; // 减小偏移量,防止过度抖动
                    tag = 1;
                    wm.updateViewLayout(v, layoutParams);
                    // hasMoved compares against the position saved when the drag began, so it
                    // turns true once the window has shifted more than 5 px on either axis.
                    if (Math.abs(layoutParams.x - oldOffsetX) > 5 || Math.abs(layoutParams.y - oldOffsetY) > 5) {
                        hasMoved = true;
                    }
                    return true;
                } else if (action == MotionEvent.ACTION_UP) {
                    // Returning true consumes the release, so a drag does not also count as a
                    // click; a tap returns false and the click listener runs.
                    return hasMoved;   //可点击判断
                }
                // DOWN and any other action return false, which lets the view's own handling go
                // on.
                return false;
            }


        };

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // wm is static, so it may hold a manager from another instance.
        if (wm != null) {
            wm.removeView(mView);
            wm.removeView(remoteVideoContainer);
        }
    }

    public class MyBinder extends Binder {
        public FloatingVideoService getService() {
            return FloatingVideoService.this;
        }
    }
}
