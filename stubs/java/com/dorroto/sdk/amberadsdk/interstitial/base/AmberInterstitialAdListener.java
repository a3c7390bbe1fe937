/*
 * Stand-in for the ad SDK's interstitial callbacks (the maker's, not available).
 */
package com.dorroto.sdk.amberadsdk.interstitial.base;

public interface AmberInterstitialAdListener {
    void onError(String error);

    void onAdLoaded(AmberInterstitialAd ad);

    void onAdClicked(AmberInterstitialAd ad);

    void onLoggingImpression(AmberInterstitialAd ad);

    void onAdRequest(AmberInterstitialAd ad);

    void onAdClose(AmberInterstitialAd ad);
}
