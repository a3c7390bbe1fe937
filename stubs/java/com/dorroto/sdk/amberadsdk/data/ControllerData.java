/*
 * Stand-in for the ad SDK's ad-unit config (the maker's, not available):
 * the chain, how it loads (1 serial, 2 parallel) and the parallel time limit in ms.
 */
package com.dorroto.sdk.amberadsdk.data;

import java.util.List;

public class ControllerData {
    private final List<AdData> adList;
    private final int loadMethod;
    private final long loadMaxTime;

    public ControllerData(List<AdData> adList, int loadMethod, long loadMaxTime) {
        this.adList = adList;
        this.loadMethod = loadMethod;
        this.loadMaxTime = loadMaxTime;
    }

    public List<AdData> getAdList() {
        return adList;
    }

    public int getLoadMethod() {
        return loadMethod;
    }

    public long getLoadMaxTime() {
        return loadMaxTime;
    }
}
