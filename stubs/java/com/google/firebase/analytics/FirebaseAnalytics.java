/*
 * Stand-in for Firebase Analytics (not served on Maven Central). It keeps the logged events and
 * user properties in memory and logs them; there is no server. While collection is disabled,
 * events are dropped.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike Firebase, this stub ignores the Context, uploads nothing and adds getLoggedEvents and
 * getUserProperties to read logged data back.
 */
public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;
    private boolean mCollectionEnabled = true;
    private final List<Pair<String, Bundle>> mEvents = new ArrayList<>();
    private final Map<String, String> mUserProperties = new HashMap<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /**
     * Event names go unchecked, unlike Firebase, which drops invalid ones.
     */
    public synchronized void logEvent(String name, Bundle params) {
        if (!mCollectionEnabled) {
            Log.d(TAG, "collection disabled, dropped " + name);
            return;
        }
        mEvents.add(new Pair<>(name, new Bundle(params)));
        Log.d(TAG, "logEvent " + name + " " + params);
    }

    public synchronized void setUserProperty(String name, String value) {
        mUserProperties.put(name, value);
        Log.d(TAG, "setUserProperty " + name + "=" + value);
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
        Log.d(TAG, "collection enabled=" + enabled);
    }

    public synchronized List<Pair<String, Bundle>> getLoggedEvents() {
        return new ArrayList<>(mEvents);
    }

    public synchronized Map<String, String> getUserProperties() {
        return new HashMap<>(mUserProperties);
    }
}
