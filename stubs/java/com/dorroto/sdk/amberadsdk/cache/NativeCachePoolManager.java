/*
 * Stand-in for the ad SDK's native-ad cache pool (the maker's, not available):
 * an in-memory pool that nothing here fills, so it has no cache.
 */
package com.dorroto.sdk.amberadsdk.cache;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeEventListener;

import java.util.ArrayList;
import java.util.List;

public class NativeCachePoolManager {
    private static final NativeCachePoolManager INSTANCE = new NativeCachePoolManager();
    private final List<AmberNativeAd> pool = new ArrayList<>();

    public static NativeCachePoolManager getInstance() {
        return INSTANCE;
    }

    public boolean hasCache(Context context) {
        return !pool.isEmpty();
    }

    public AmberNativeAd getCacheAd(Context context, AmberNativeEventListener listener) {
        return pool.remove(0);
    }
}
