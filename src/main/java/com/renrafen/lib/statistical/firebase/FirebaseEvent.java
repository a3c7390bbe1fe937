/*
 * Sends statistics events to Firebase Analytics through one shared instance that getInstance
 * creates lazily. The constructor reads the stored refusal of data collection. stopStatistical and
 * startStatistical then change the inherited statisticalStopped flag and the SDK's collection
 * switch together, so the two stay in step. onSendEvent drops events while stopped or when the
 * name is empty. Otherwise it builds the parameters with the inherited toEventParams, logs them to
 * Firebase, and echoes the same name and map to the debug log and the auto-test log. logPurchase
 * sends a purchase down that same path as an ltv_event.
 */
package com.renrafen.lib.statistical.firebase;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renrafen.lib.autotestlib.AutoTestManger;
import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.StatisticalLibPreference;
import com.renrafen.lib.statistical.StatisticalManager;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * Firebase Analytics source; stopping it also turns off the SDK's own collection.
 */
public class FirebaseEvent extends AbsEventAble {
    /**
     * Built on the first getInstance call only, so the context passed on any later call is
     * ignored.
     */
    private static FirebaseEvent mFirebaseEvent = null;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The outer check skips the lock once the instance exists; the inner check under the class
     * lock keeps two racing first callers from each building one.
     */
    public static FirebaseEvent getInstance(Context context) {
        if (mFirebaseEvent == null) {
            synchronized (FirebaseEvent.class) {
                if (mFirebaseEvent == null) {
                    mFirebaseEvent = new FirebaseEvent(context);
                }
            }
        }
        return mFirebaseEvent;
    }

    private FirebaseEvent(Context context) {
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // A stored refusal starts the source stopped; without one nothing here turns collection
        // on, the SDK switch is simply not touched.
        if (StatisticalLibPreference.isUserRefusedAuthorizeDataCollection(context)) {
            this.statisticalStopped = true;
            this.mFirebaseAnalytics.setAnalyticsCollectionEnabled(false);
        }
    }

    /**
     * Set even while stopped: the SDK keeps it and collects nothing until collection is on again.
     */
    public void updateUserProperty(String name, String value) {
        this.mFirebaseAnalytics.setUserProperty(name, value);
    }

    @Override
    public void onSendEvent(Context context, @NonNull String eventName, @Nullable String values, @Nullable Map<String, String> map) {
        // Checked before any parameter building, so a stopped source or an empty name reaches
        // neither Firebase nor either log.
        if (this.statisticalStopped || TextUtils.isEmpty(eventName)) {
            return;
        }
        // One params map feeds Firebase, the debug log and the auto-test log, so all three show
        // identical values.
        Map<String, String> params = toEventParams(eventName, values, map);
        this.mFirebaseAnalytics.logEvent(eventName, toBundle(params));
        Log.d(StatisticalManager.EVENT_LOG_TAG, "Firebase=Name:" + eventName + " map:" + params.toString());
        AutoTestManger.setAutoTestLog(context, "Firebase=Name:" + eventName, params);
    }

    @Override
    public void stopStatistical(Context context) {
        this.statisticalStopped = true;
        this.mFirebaseAnalytics.setAnalyticsCollectionEnabled(false);
    }

    @Override
    public void startStatistical(Context context) {
        // Only the in-memory flag and the SDK switch change; the stored refusal is left as it is.
        this.statisticalStopped = false;
        this.mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
    }

    @Override
    public void logPurchase(Context context, BigDecimal purchaseAmount, Currency currency) {
        Map<String, String> map = new HashMap<>();
        // The amount passes through float before String.valueOf, e.g. 4.99 gives "4.99" but
        // 123456789.12 gives "1.23456792E8"; like any event it is dropped while stopped.
        map.put("ltv_value", String.valueOf(purchaseAmount.floatValue()));
        onSendEvent(context, "ltv_event", null, map);
    }
}
