package com.dormenex.userside.view.test;

import android.os.Build;

/**
 * Tells a Meizu Flyme system, whose overlay settings page takes no package URI.
 */
public class MEIZU {

    public static boolean isMeizuFlymeOS() {
        String display = Build.DISPLAY;
        return display != null && display.toLowerCase().contains("flyme");
    }
}
