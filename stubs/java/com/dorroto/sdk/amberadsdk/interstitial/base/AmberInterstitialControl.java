/*
 * Stand-in for the ad SDK's interstitial controller (the maker's, not available): the stand-in
 * network, which has an ad whenever it can show one, that is, when given an Activity.
 */
package com.dorroto.sdk.amberadsdk.interstitial.base;

import android.app.Activity;
import android.content.Context;

import com.dorroto.sdk.amberadsdk.base.AdChainController;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;

public class AmberInterstitialControl extends AdChainController<AmberInterstitialControl> {
    private final AmberInterstitialAdListener listener;
    private AmberInterstitialManager.ParallelLoadListener parallelLoadListener;
    private AmberInterstitialAd ad;

    public AmberInterstitialControl(int index, Context context, AmberInterstitialAdListener listener, int loadMethod) {
        super(index, context, loadMethod);
        this.listener = listener;
    }

    public void loadInterstitialAd() {
        ad = new AmberInterstitialAd(context, listener);
        if (listener != null) {
            listener.onAdRequest(ad);
        }
        load();
    }

    public void setParallelLoadListener(AmberInterstitialManager.ParallelLoadListener listener) {
        parallelLoadListener = listener;
    }

    @Override
    protected String loadError() {
        return context instanceof Activity ? null : "an interstitial needs an Activity";
    }

    @Override
    protected void startLoad() {
        loadInterstitialAd();
    }

    @Override
    protected void loaded() {
        if (parallelLoadListener != null) {
            parallelLoadListener.onResulted();
        }
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
    }

    @Override
    protected void failed(String error) {
        if (listener != null) {
            listener.onError(error);
        }
    }
}
