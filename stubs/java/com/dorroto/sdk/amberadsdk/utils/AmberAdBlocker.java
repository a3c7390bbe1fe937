/*
 * Stand-in for the ad SDK's paid ad-blocker check (the maker's, not available):
 * there is no billing here, so the user has never paid.
 */
package com.dorroto.sdk.amberadsdk.utils;

import android.content.Context;

public class AmberAdBlocker {
    public static boolean hasPayForBlockerAd(Context context) {
        return false;
    }
}
