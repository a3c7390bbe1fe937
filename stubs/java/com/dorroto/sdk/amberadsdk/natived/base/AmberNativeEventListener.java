/*
 * Stand-in for the ad SDK's native-ad callbacks (the maker's, not available).
 */
package com.dorroto.sdk.amberadsdk.natived.base;

public interface AmberNativeEventListener {
    void onNativeAdLoaded(AmberNativeAd ad);

    void onNativeAdFailed(String error);
}
