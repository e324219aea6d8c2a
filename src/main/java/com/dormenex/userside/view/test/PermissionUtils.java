/*
 * Reports whether this app may draw overlay windows.
 */
package com.dormenex.userside.view.test;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

/**
 * Whether this app may draw over other apps.
 */
public class PermissionUtils {

    public static boolean hasPermission(Context context) {
        // From API 23 the platform check covers this directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        // Older versions check the app op for this app's uid; checkOpNoThrow returns a mode
        // instead of throwing.
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return ops.checkOpNoThrow("android:system_alert_window", Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
