/*
 * Stand-in for the ad SDK's interstitial cache pool (the maker's, not available):
 * nothing here fills a pool, so it never has a cache to give.
 */
package com.dorroto.sdk.amberadsdk.cache;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;

public class InterstitialCachePoolManager {
    private static final InterstitialCachePoolManager INSTANCE = new InterstitialCachePoolManager();

    public static InterstitialCachePoolManager getInstance() {
        return INSTANCE;
    }

    public boolean hasCache(Context context) {
        return false;
    }

    public AmberInterstitialAd getCacheAd(Context context, AmberInterstitialAdListener listener) {
        return null;
    }
}
