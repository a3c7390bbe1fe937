/*
 * Sends statistics events to Umeng's MobclickAgent through a lazily created shared instance. init
 * sets up the SDK with the app key and secret, and copies a stored refusal into the inherited
 * statisticalStopped flag. addBaseMap collects key-value pairs under the map's own lock.
 * onSendEvent copies them under that same lock, overlays the event's own parameters, sends the
 * result, and echoes it to the debug and auto-test logs. logPurchase reports an amount as an
 * ltv_event through this same path.
 */
package com.renrafen.lib.statistical.umeng;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renrafen.lib.autotestlib.AutoTestManger;
import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.StatisticalLibPreference;
import com.renrafen.lib.statistical.StatisticalManager;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * Umeng analytics source: every event also carries the base values, e.g. the referrer.
 */
public class UmengEvent extends AbsEventAble {
    private static UmengEvent mUmengEvent = null;
    /**
     * Every read and write locks on the map itself, so a put never races the copy taken for an
     * event.
     */
    private final Map<String, String> mBaseMap = new HashMap<>();

    public static UmengEvent getInstance() {
        if (mUmengEvent == null) {
            synchronized (UmengEvent.class) {
                if (mUmengEvent == null) {
                    mUmengEvent = new UmengEvent();
                }
            }
        }
        return mUmengEvent;
    }

    private UmengEvent() {
    }

    /**
     * The SDK is set up either way; a refusal only stops sending until startStatistical.
     */
    public void init(Context context, String appKey, String secretKey) {
        // This only ever sets the flag and never clears it, so a source stopped earlier stays
        // stopped until startStatistical is called.
        if (StatisticalLibPreference.isUserRefusedAuthorizeDataCollection(context)) {
            this.statisticalStopped = true;
        }
        MobclickAgent.init(context, appKey, secretKey);
    }

    public void addBaseMap(String key, String value) {
        synchronized (this.mBaseMap) {
            // A repeated key replaces the earlier value, so every later event carries the latest
            // one.
            this.mBaseMap.put(key, value);
        }
    }

    @Override
    public void onSendEvent(Context context, @NonNull String eventName, @Nullable String values, @Nullable Map<String, String> map) {
        if (this.statisticalStopped || TextUtils.isEmpty(eventName)) {
            return;
        }
        Map<String, String> params;
        synchronized (this.mBaseMap) {
            // The copy is taken under the lock, so the SDK call below works on a snapshot and
            // never holds the lock.
            params = new HashMap<>(this.mBaseMap);
        }
        // The event's own values win over base values of the same key.
        params.putAll(toEventParams(eventName, values, map));
        MobclickAgent.onEvent(context, eventName, params);
        Log.d(StatisticalManager.EVENT_LOG_TAG, "Umeng=Name:" + eventName + " map:" + params.toString());
        AutoTestManger.setAutoTestLog(context, "Umeng=Name:" + eventName, params);
    }

    @Override
    public void logPurchase(Context context, BigDecimal purchaseAmount, Currency currency) {
        Map<String, String> map = new HashMap<>();
        // Converted the same way as in the Firebase source: String.valueOf(float), e.g. 19.9
        // becomes "19.9".
        map.put("ltv_value", String.valueOf(purchaseAmount.floatValue()));
        onSendEvent(context, "ltv_event", null, map);
    }
}
