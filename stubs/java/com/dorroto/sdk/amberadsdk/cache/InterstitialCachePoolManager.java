/*
 * Stand-in for the ad SDK's interstitial cache pool (the maker's, not available):
 * an in-memory pool that nothing here fills, so it has no cache.
 */
package com.dorroto.sdk.amberadsdk.cache;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;

import java.util.ArrayList;
import java.util.List;

public class InterstitialCachePoolManager {
    private static final InterstitialCachePoolManager INSTANCE = new InterstitialCachePoolManager();
    private final List<AmberInterstitialAd> pool = new ArrayList<>();

    public static InterstitialCachePoolManager getInstance() {
        return INSTANCE;
    }

    public boolean hasCache(Context context) {
        return !pool.isEmpty();
    }

    public AmberInterstitialAd getCacheAd(Context context, AmberInterstitialAdListener listener) {
        return pool.remove(0);
    }
}
