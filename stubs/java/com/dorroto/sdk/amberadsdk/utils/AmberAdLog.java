/*
 * Stand-in for the ad SDK's logger (the maker's, not available): Logcat with one tag.
 */
package com.dorroto.sdk.amberadsdk.utils;

import android.util.Log;

public class AmberAdLog {
    private static final String TAG = "AmberAdSdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
