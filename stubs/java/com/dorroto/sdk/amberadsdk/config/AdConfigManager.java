/*
 * Stand-in for the ad SDK's config loader (the maker's, not available):
 * there is no config server, so loading fails (posted on the main handler, like a network answer)
 * and every unit's default chain is the stand-in network alone, loaded serially.
 */
package com.dorroto.sdk.amberadsdk.config;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.data.AdData;
import com.dorroto.sdk.amberadsdk.data.ControllerData;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.renrafen.lib.ticker.TimeTickerManager;

import java.util.Collections;

public class AdConfigManager {
    private static final AdConfigManager INSTANCE = new AdConfigManager();

    public static AdConfigManager getInstance(Context context) {
        return INSTANCE;
    }

    public void loadAdConfig(String appId, final String unitId, final AdConfigLoadListener listener) {
        TimeTickerManager.AbsTimeTickerRunnable.mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed("no ad config server for " + unitId);
            }
        });
    }

    public ControllerData getDefaultAdChain(String unitId) {
        AmberAdLog.v("default chain for " + unitId);
        // loadMaxTime applies to parallel chains only.
        return new ControllerData(Collections.singletonList(new AdData(AdData.PLATFORM_STAND_IN)), 1, 0);
    }

    public interface AdConfigLoadListener {
        void onSuccess(ControllerData controllerData);

        void onFailed(String error);
    }
}
