/*
 * Stand-in for the ad SDK's native ad (the maker's, not available):
 * carries the view binder it is to be shown with.
 */
package com.dorroto.sdk.amberadsdk.natived.base;

import com.dorroto.sdk.amberadsdk.analytics.AdAnalyticsAdapter;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

public class AmberNativeAd {
    private final AdAnalyticsAdapter analyticsAdapter = new AdAnalyticsAdapter();
    private AmberViewBinder viewBinder;

    public AmberNativeAd(AmberViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public AdAnalyticsAdapter getAnalyticsAdapter() {
        return analyticsAdapter;
    }

    public void setViewBinder(AmberViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
