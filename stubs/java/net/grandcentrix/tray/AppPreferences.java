/*
 * Stand-in for Tray's AppPreferences (net.grandcentrix.tray, not served on Maven Central):
 * string values kept in this app's SharedPreferences file "tray_app_preferences".
 */
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private final SharedPreferences mPrefs;

    public AppPreferences(Context context) {
        mPrefs = context.getSharedPreferences("tray_app_preferences", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return mPrefs.getString(key, defaultValue);
    }

    public void put(String key, String value) {
        // Unlike Tray, not shared across processes.
        mPrefs.edit().putString(key, value).apply();
    }
}
