/*
 * Stand-in for the ad SDK's entry point (the maker's, not available): logs
 * what the app starts it with and keeps the install time.
 */
package com.dorroto.sdk.amberadsdk;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

public enum AmberAdSdk {
    INSTANCE;

    private long installTime;

    public void initSDK(Context context, String appId, long installTime, boolean debug) {
        this.installTime = installTime;
        AmberAdLog.i("initSDK appId=" + appId + " installTime=" + installTime + " debug=" + debug);
    }

    public long getInstallTime() {
        return installTime;
    }
}
