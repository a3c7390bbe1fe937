/*
 * Stand-in for AWS Mobile Analytics' MobileAnalyticsManager (not served on Maven Central): one
 * manager per app id, each with an EventClient that keeps its events in memory; there is no server.
 */
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobileAnalyticsManager {
    private static final Map<String, MobileAnalyticsManager> sInstances = new HashMap<>();
    private final EventClient mEventClient = new EventClient();

    private MobileAnalyticsManager() {
    }

    public static synchronized MobileAnalyticsManager getOrCreateInstance(Context context, String appId, String identityPoolId) throws InitializationException {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(identityPoolId)) {
            throw new InitializationException("app id and identity pool id must not be empty");
        }
        MobileAnalyticsManager manager = sInstances.get(appId);
        if (manager == null) {
            manager = new MobileAnalyticsManager();
            sInstances.put(appId, manager);
            Log.d("MobileAnalytics", "created manager for " + appId);
        }
        return manager;
    }

    public EventClient getEventClient() {
        return mEventClient;
    }
}
