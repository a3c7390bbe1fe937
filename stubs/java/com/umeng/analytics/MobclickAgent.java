/*
 * Stand-in for Umeng analytics' MobclickAgent (not served on Maven Central). It keeps the events
 * it is given in memory and logs them, its init and the page sessions; there is no server.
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
    private static final List<Pair<String, Map<String, String>>> sEvents = new ArrayList<>();

    public static void init(Context context, String appKey, String secretKey) {
        Log.d(TAG, "init appKey=" + appKey);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static synchronized void onEvent(Context context, String eventId, Map<String, String> map) {
        sEvents.add(new Pair<String, Map<String, String>>(eventId, new HashMap<>(map)));
        Log.d(TAG, "onEvent " + eventId + " " + map);
    }

    public static synchronized List<Pair<String, Map<String, String>>> getEvents() {
        return new ArrayList<>(sEvents);
    }
}
