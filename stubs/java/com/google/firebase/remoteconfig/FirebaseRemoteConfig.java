/*
 * Stand-in for Firebase Remote Config (not served on Maven Central). Values are kept in memory and
 * there is no config server: a fetch always completes unsuccessfully with nothing fetched, so
 * getString gives "" for every key, as none was ever activated.
 */
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static FirebaseRemoteConfig sInstance;
    private final Map<String, String> mFetched = new HashMap<>();
    private final Map<String, String> mActive = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public synchronized String getString(String key) {
        String value = mActive.get(key);
        return value == null ? "" : value;
    }

    /**
     * With no server to ask, the fetch fails and leaves the fetched values as they were.
     */
    public Task<Void> fetch() {
        Log.d(TAG, "fetch failed: no config server");
        return new Task<>(false);
    }

    /**
     * Makes the fetched values active; false when there was nothing to activate.
     */
    public synchronized boolean activateFetched() {
        if (mFetched.isEmpty()) {
            return false;
        }
        mActive.putAll(mFetched);
        mFetched.clear();
        return true;
    }
}
