/*
 * Stand-in for the ad SDK's native-ad controller (the maker's, not available):
 * the stand-in network, which always has a native ad.
 */
package com.dorroto.sdk.amberadsdk.natived.base;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.base.AdChainController;
import com.dorroto.sdk.amberadsdk.manager.AmberNativeManager;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

public class AmberController extends AdChainController<AmberController> {
    private final AmberViewBinder viewBinder;
    private final AmberNativeEventListener listener;
    private AmberNativeManager.ParallelLoadListener parallelLoadListener;

    public AmberController(int index, Context context, AmberViewBinder viewBinder,
                           AmberNativeEventListener listener, int loadMethod) {
        super(index, context, loadMethod);
        this.viewBinder = viewBinder;
        this.listener = listener;
    }

    public void loadNativeAd() {
        load();
    }

    public void setParallelLoadListener(AmberNativeManager.ParallelLoadListener listener) {
        parallelLoadListener = listener;
    }

    @Override
    protected void startLoad() {
        loadNativeAd();
    }

    @Override
    protected void loaded() {
        if (parallelLoadListener != null) {
            parallelLoadListener.onResulted();
        }
        listener.onNativeAdLoaded(new AmberNativeAd(viewBinder));
    }

    @Override
    protected void failed(String error) {
        listener.onNativeAdFailed(error);
    }
}
