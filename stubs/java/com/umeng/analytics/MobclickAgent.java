/*
 * Stand-in for Umeng analytics' MobclickAgent (not served on Maven Central). It keeps the keys,
 * the page sessions and the events it is given in memory and logs them; there is no server.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static String sAppKey;
    private static String sSecretKey;
    /**
     * "resume:" or "pause:" followed by the context's class name, in call order.
     */
    private static final List<String> sSessions = new ArrayList<>();
    private static final List<Pair<String, Map<String, String>>> sEvents = new ArrayList<>();

    public static synchronized void init(Context context, String appKey, String secretKey) {
        sAppKey = appKey;
        sSecretKey = secretKey;
        Log.d(TAG, "init appKey=" + appKey);
    }

    public static synchronized void onResume(Context context) {
        sSessions.add("resume:" + context.getClass().getSimpleName());
    }

    public static synchronized void onPause(Context context) {
        sSessions.add("pause:" + context.getClass().getSimpleName());
    }

    public static synchronized void onEvent(Context context, String eventId, Map<String, String> map) {
        sEvents.add(new Pair<String, Map<String, String>>(eventId, new HashMap<>(map)));
        Log.d(TAG, "onEvent " + eventId + " " + map);
    }

    public static synchronized String getAppKey() {
        return sAppKey;
    }

    public static synchronized String getSecretKey() {
        return sSecretKey;
    }

    public static synchronized List<String> getSessions() {
        return new ArrayList<>(sSessions);
    }

    public static synchronized List<Pair<String, Map<String, String>>> getEvents() {
        return new ArrayList<>(sEvents);
    }
}
