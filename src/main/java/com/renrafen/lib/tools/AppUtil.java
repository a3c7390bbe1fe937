package com.renrafen.lib.tools;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * The versionCode of this app's manifest, or 0 if its package info cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            // Flags 0 request only the base package info, which already holds versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** Screen width in pixels. */
    public static int getPhoneScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in pixels. */
    public static int getPhoneScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
