/*
 * Stand-in for the ad SDK's per-ad analytics (the maker's, not available):
 * logs which unit used an ad taken from the cache.
 */
package com.dorroto.sdk.amberadsdk.analytics;

import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

public class AdAnalyticsAdapter {
    public void setUsingCacheUnitId(String unitId) {
        AmberAdLog.v("cached ad used by " + unitId);
    }
}
