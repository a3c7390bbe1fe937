/*
 * Sends statistics events and purchases to the Facebook SDK through one AppEventsLogger, and
 * mirrors each sent event to logcat and the auto-test log. init must run before any send, because
 * the logger is created there. The inherited statisticalStopped flag is set from the stored
 * refusal or by stop/startStatistical, and while it is set every send and user-property update
 * returns without effect.
 */
package com.renrafen.lib.statistical.facebook;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.renrafen.lib.autotestlib.AutoTestManger;
import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.StatisticalLibPreference;
import com.renrafen.lib.statistical.StatisticalManager;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * Facebook app events source; purchases go to the SDK's own purchase call.
 */
public class FacebookEvent extends AbsEventAble {
    /**
     * Created lazily by getInstance under the class lock; the logger is set separately by init.
     */
    private static FacebookEvent mFacebookEvent = null;
    private AppEventsLogger mLogger;

    public static FacebookEvent getInstance() {
        if (mFacebookEvent == null) {
            synchronized (FacebookEvent.class) {
                if (mFacebookEvent == null) {
                    mFacebookEvent = new FacebookEvent();
                }
            }
        }
        return mFacebookEvent;
    }

    private FacebookEvent() {
    }

    /**
     * The logger is made either way; a refusal only stops sending until startStatistical.
     */
    public void init(Context context, String appId) {
        // Only sets the flag when the user refused; a stored false leaves an earlier
        // stopStatistical in place.
        if (StatisticalLibPreference.isUserRefusedAuthorizeDataCollection(context)) {
            this.statisticalStopped = true;
        }
        // Until init runs, mLogger is null, and a send while not stopped throws
        // NullPointerException.
        this.mLogger = AppEventsLogger.newLogger(context, appId);
    }

    /**
     * The SDK sends user properties straight away, so nothing is updated while stopped.
     */
    public void updateUserProperty(String name, String value) {
        if (this.statisticalStopped) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(name, value);
        AppEventsLogger.updateUserProperties(bundle);
    }

    @Override
    public void onSendEvent(Context context, @NonNull String eventName, @Nullable String values, @Nullable Map<String, String> map) {
        // A null or empty event name is dropped before anything is logged.
        if (this.statisticalStopped || TextUtils.isEmpty(eventName)) {
            return;
        }
        Map<String, String> params = toEventParams(eventName, values, map);
        // Example: event "level" with values "3" and map {mode=hard} sends the Bundle {mode=hard,
        // level=3}.
        this.mLogger.logEvent(eventName, toBundle(params));
        Log.d(StatisticalManager.EVENT_LOG_TAG, "Facebook=Name:" + eventName + " map:" + params.toString());
        AutoTestManger.setAutoTestLog(context, "Facebook=Name:" + eventName, params);
    }

    @Override
    public void logPurchase(Context context, BigDecimal purchaseAmount, Currency currency) {
        if (this.statisticalStopped) {
            return;
        }
        this.mLogger.logPurchase(purchaseAmount, currency);
        Map<String, String> map = new HashMap<>();
        // toPlainString avoids exponent form, so an amount of 1E+2 is logged as 100.
        map.put("ltv_value", purchaseAmount.toPlainString());
        map.put("currency", currency.getCurrencyCode());
        Log.d(StatisticalManager.EVENT_LOG_TAG, "Facebook=Name:ltv_event map:" + map.toString());
        // The purchase is mirrored to the auto-test log under the name ltv_event, while the SDK
        // received it through logPurchase.
        AutoTestManger.setAutoTestLog(context, "Facebook=Name:ltv_event", map);
    }
}
