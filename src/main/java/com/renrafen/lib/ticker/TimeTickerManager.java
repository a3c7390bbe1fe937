package com.renrafen.lib.ticker;

import android.os.Handler;
import android.os.Looper;

public class TimeTickerManager {

    /**
     * One static handler, shared by all subclasses and created when this class loads.
     */
    public static abstract class AbsTimeTickerRunnable implements Runnable {
        /**
         * Shared handler on the main looper, so posted work may touch views.
         */
        public static final Handler mHandler = new Handler(Looper.getMainLooper());
    }
}
