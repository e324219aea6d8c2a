package com.dormenex.userside.ui.floatwindow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

import com.dormenex.userside.ui.service.FloatingVideoService;

/**
 * Keeps a minimised live room on screen as an overlay window: the FloatCallView that the room has
 * built and wired, shown until stopService. A view cannot travel in an Intent, so it is handed over
 * through a static field. The overlay permission is asked before the room is entered.
 */
public class FloatWindowService extends Service {

    private static FloatCallView floatCallView;
    private WindowManager windowManager;
    private FloatCallView shownView;

    public static void startFloatService(Context context, FloatCallView view) {
        floatCallView = view;
        context.startService(new Intent(context, FloatWindowService.class));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, FloatWindowService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start replaces the window shown before.
        removeView();
        shownView = floatCallView;
        if (shownView != null) {
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(shownView, createLayoutParams());
            // The room lists check this flag so that no second room opens while one floats.
            FloatingVideoService.isStarted = true;
        }
        return START_NOT_STICKY;
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Touches outside the window reach the app below, and the window takes no key focus.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        return params;
    }

    private void removeView() {
        if (shownView != null) {
            windowManager.removeView(shownView);
            shownView = null;
            FloatingVideoService.isStarted = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeView();
        floatCallView = null;
    }
}
