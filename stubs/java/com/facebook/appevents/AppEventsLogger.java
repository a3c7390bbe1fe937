/*
 * Stand-in for the Facebook SDK's AppEventsLogger (its AAR is not linked here). It keeps the
 * logged events and user properties in memory and logs them, and logs purchases; nothing is
 * flushed, there is no server. updateUserProperties is simplified to take only the properties.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";
    private static final List<Pair<String, Bundle>> sEvents = new ArrayList<>();
    private static final Bundle sUserProperties = new Bundle();
    private final String mApplicationId;

    private AppEventsLogger(String applicationId) {
        mApplicationId = applicationId;
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger(applicationId);
    }

    public void logEvent(String eventName, Bundle parameters) {
        synchronized (AppEventsLogger.class) {
            // Null parameters throw here, because copying a null Bundle fails; the Facebook SDK
            // accepts null.
            sEvents.add(new Pair<>(eventName, new Bundle(parameters)));
        }
        Log.d(TAG, mApplicationId + " logEvent " + eventName + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.d(TAG, mApplicationId + " logPurchase " + purchaseAmount + " " + currency);
    }

    public static synchronized void updateUserProperties(Bundle parameters) {
        sUserProperties.putAll(parameters);
        Log.d(TAG, "updateUserProperties " + parameters);
    }

    public static synchronized List<Pair<String, Bundle>> getLoggedEvents() {
        return new ArrayList<>(sEvents);
    }

    public static synchronized Bundle getUserProperties() {
        return new Bundle(sUserProperties);
    }
}
