/*
 * Stand-in for the ad SDK's ad factory (the maker's, not available):
 * makes the controller of a chain entry; only the stand-in network is known, others give null.
 */
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.data.AdData;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialControl;
import com.dorroto.sdk.amberadsdk.natived.base.AmberController;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeEventListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

public class AdFactory {
    public static AmberInterstitialControl createInterstitialAd(int index, AdData data, Context context, String appId,
                                                                AmberInterstitialAdListener listener, int loadMethod) {
        return known(index, data, appId) ? new AmberInterstitialControl(index, context, listener, loadMethod) : null;
    }

    public static AmberController createNativeAd(int index, AdData data, Context context, String appId,
                                                 AmberViewBinder viewBinder, AmberNativeEventListener listener,
                                                 int loadMethod) {
        return known(index, data, appId) ? new AmberController(index, context, viewBinder, listener, loadMethod) : null;
    }

    private static boolean known(int index, AdData data, String appId) {
        boolean known = data.getPlatform() == AdData.PLATFORM_STAND_IN;
        AmberAdLog.v(appId + " ad " + index + ": " + data + (known ? "" : " unknown, skipped"));
        return known;
    }
}
