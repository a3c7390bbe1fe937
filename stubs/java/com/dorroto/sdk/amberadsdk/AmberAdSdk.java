/*
 * Stand-in for the ad SDK's entry point (the maker's, not available): keeps
 * what the app starts it with.
 */
package com.dorroto.sdk.amberadsdk;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

public enum AmberAdSdk {
    INSTANCE;

    private Context context;
    private String appId;
    private long installTime;
    private boolean debug;

    public void initSDK(Context context, String appId, long installTime, boolean debug) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.installTime = installTime;
        this.debug = debug;
        AmberAdLog.i("initSDK appId=" + appId + " installTime=" + installTime + " debug=" + debug);
    }

    public long getInstallTime() {
        return installTime;
    }
}
