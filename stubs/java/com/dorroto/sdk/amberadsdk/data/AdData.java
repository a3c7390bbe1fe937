/*
 * Stand-in for the ad SDK's ad-network entry of a request chain (the maker's, not available).
 */
package com.dorroto.sdk.amberadsdk.data;

public class AdData {
    /** The one network here: the stand-in network of AdFactory. */
    public static final int PLATFORM_STAND_IN = 1;

    private final int platform;

    public AdData(int platform) {
        this.platform = platform;
    }

    public int getPlatform() {
        return platform;
    }

    @Override
    public String toString() {
        return "AdData{platform=" + platform + "}";
    }
}
