package com.renrafen.lib.statistical;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * One statistics channel. StatisticalManager gives each registered channel its own type bit, and a
 * send reaches the channel only when the requested type mask holds that bit.
 */
public abstract class AbsEventAble {
    /**
     * A single bit. For example, a channel with type 4 is reached by mask 5 (4|1) but not by mask
     * 2.
     */
    private int mType;
    /**
     * Set while the channel must send nothing, e.g. after the user refused data collection.
     */
    protected boolean statisticalStopped = false;

    public void setType(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    /**
     * Mask 0 reaches no channel, and a channel left at type 0 is never reached.
     */
    public boolean isNeedSend(int type) {
        return (type & mType) != 0;
    }

    /**
     * These overloads do not check statisticalStopped; each onSendEvent has to check it.
     */
    public void sendEvent(Context context, String eventName) {
        onSendEvent(context, eventName, null, null);
    }

    public void sendEvent(Context context, String eventName, String values) {
        onSendEvent(context, eventName, values, null);
    }

    public void sendEvent(Context context, String eventName, Map<String, String> map) {
        onSendEvent(context, eventName, null, map);
    }

    public abstract void onSendEvent(Context context, String eventName, String values, Map<String, String> map);

    public abstract void logPurchase(Context context, BigDecimal purchaseAmount, Currency currency);

    /**
     * Channels with more to stop, such as an SDK switch or a timer, override these.
     */
    public void stopStatistical(Context context) {
        this.statisticalStopped = true;
    }

    public void startStatistical(Context context) {
        this.statisticalStopped = false;
    }

    /**
     * The values one event carries: a copy of map, plus a non-empty single value keyed by the event
     * name itself, as AmazonEvent does.
     */
    protected static Map<String, String> toEventParams(String eventName, String values, Map<String, String> map) {
        // Copies the map, so the caller's map never gets the added value.
        Map<String, String> params = map == null ? new HashMap<String, String>() : new HashMap<>(map);
        if (!TextUtils.isEmpty(values)) {
            // For example, ("open", "home", {a:"1"}) gives {a:"1", open:"home"}. A key in map
            // equal to eventName is replaced by the value.
            params.put(eventName, values);
        }
        return params;
    }

    protected static Bundle toBundle(Map<String, String> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }
}
