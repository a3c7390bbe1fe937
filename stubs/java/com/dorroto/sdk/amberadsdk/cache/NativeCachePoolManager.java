/*
 * Stand-in for the ad SDK's native-ad cache pool (the maker's, not available):
 * nothing here fills a pool, so it never has a cache to give.
 */
package com.dorroto.sdk.amberadsdk.cache;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeEventListener;

public class NativeCachePoolManager {
    private static final NativeCachePoolManager INSTANCE = new NativeCachePoolManager();

    public static NativeCachePoolManager getInstance() {
        return INSTANCE;
    }

    public boolean hasCache(Context context) {
        return false;
    }

    public AmberNativeAd getCacheAd(Context context, AmberNativeEventListener listener) {
        return null;
    }
}
