/*
 * Caps how many times an ad may be shown with a counter kept in private shared preferences, and
 * each isShow call that returns true also stores the incremented count.
 */
package com.renrafen.keyboardlib.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreference {

    private static final String SP_NAME  = "keyboard_ad_count";

    private static final String KEY_AD_COUNT  = "ad_count";

    private static final int MaxCount = 10;


    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getSP(context).edit();
    }


    /**
     * Starting from the default 0, calls one to ten see counts 0 to 9 and store 1 to 10; the
     * eleventh sees 10 and returns false without writing.
     */
    public static boolean isShow(Context context) {
        boolean shouldShow = false;
        int count = getSP(context).getInt(KEY_AD_COUNT, 0);
        if (count < MaxCount) {
            setCount(context, count + 1);
            shouldShow = true;
        }
        return shouldShow;
    }

    private static void setCount(Context context, int times) {
        getEditor(context).putInt(KEY_AD_COUNT, times).apply();
    }
}
