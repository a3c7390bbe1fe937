/*
 * Stand-in for Firebase Remote Config (not served on Maven Central). There is no config
 * server: a fetch always completes unsuccessfully, nothing is ever activated, and getString gives ""
 * for every key.
 */
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static FirebaseRemoteConfig sInstance;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public String getString(String key) {
        return "";
    }

    /**
     * With no server to ask, the fetch fails.
     */
    public Task<Void> fetch() {
        Log.d(TAG, "fetch failed: no config server");
        return new Task<>(false);
    }

    /**
     * Nothing was ever fetched, so there is nothing to activate.
     */
    public boolean activateFetched() {
        return false;
    }
}
