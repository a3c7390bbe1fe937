/*
 * Stand-in for the maker's ad SDK (not available): chain logic of its interstitial and native
 * controllers. Each controller is one network and answers on the main handler. Serial (loadMethod 1):
 * a failure hands on to the next controller, the last one reports it. Parallel (2): all load at once;
 * the first success reports and marks the chain resulted. Resulted or timed-out controllers stay quiet,
 * and so do parallel failures.
 */
package com.dorroto.sdk.amberadsdk.base;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.renrafen.lib.ticker.TimeTickerManager;

public abstract class AdChainController<C extends AdChainController<C>> {
    protected final int index;
    protected final Context context;
    private final int loadMethod;
    private C next;
    private boolean resulted;
    private boolean timeOut;

    protected AdChainController(int index, Context context, int loadMethod) {
        this.index = index;
        this.context = context;
        this.loadMethod = loadMethod;
    }

    /** Links next after this one and returns it, the new tail. */
    public C nextAdController(C next) {
        this.next = next;
        return next;
    }

    public boolean isNextAdController() {
        return next != null;
    }

    public C getNextAdController() {
        return next;
    }

    public void setResulted() {
        resulted = true;
    }

    public void setTimeOut() {
        timeOut = true;
    }

    protected void load() {
        TimeTickerManager.AbsTimeTickerRunnable.mHandler.post(new Runnable() {
            @Override
            public void run() {
                String error = loadError();
                AmberAdLog.v("ad " + index + (error == null ? " loaded" : " failed: " + error)
                        + (resulted || timeOut ? ", too late" : ""));
                if (resulted || timeOut) {
                    return;
                }
                if (error == null) {
                    loaded();
                } else if (loadMethod != 2) {
                    if (next != null) {
                        next.startLoad();
                    } else {
                        failed(error);
                    }
                }
            }
        });
    }

    /** Why this network has no ad now; null when it has one. */
    protected String loadError() {
        return null;
    }

    protected abstract void startLoad();

    /** Marks a parallel chain resulted, then delivers the ad. */
    protected abstract void loaded();

    protected abstract void failed(String error);
}
