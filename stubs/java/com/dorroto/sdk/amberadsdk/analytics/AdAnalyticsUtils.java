/*
 * Stand-in for the ad SDK's analytics helper (the maker's, not available):
 * the parameters every ad event carries.
 */
package com.dorroto.sdk.amberadsdk.analytics;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.AmberAdSdk;

import java.util.HashMap;

public class AdAnalyticsUtils {
    public static HashMap<String, String> getDefaultHashMap(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ad_package_name", context.getPackageName());
        map.put("ad_install_time", String.valueOf(AmberAdSdk.INSTANCE.getInstallTime()));
        return map;
    }
}
