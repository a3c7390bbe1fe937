/*
 * Records analytics events with AWS Mobile Analytics and submits them in batches from a Timer
 * every 70 seconds. One instance is shared through getInstance. init creates the
 * MobileAnalyticsManager unless the user refused data collection, and until that succeeds
 * onSendEvent does nothing. The first recorded event, or startStatistical, schedules the submit
 * task, and stopStatistical cancels the timer and prepares a fresh one for the next start.
 * Recording and submitting share AWS_ADD_UP_LOCK, so a submit never runs while an event is being
 * added.
 */
package com.renrafen.lib.statistical.amazon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.InitializationException;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.renrafen.lib.autotestlib.AutoTestManger;
import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.StatisticalLibPreference;
import com.renrafen.lib.statistical.StatisticalManager;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AmazonEvent extends AbsEventAble {
    /**
     * Whether the submit task is scheduled on the current timer; it is set under START_SEND.
     */
    private boolean isStarted;
    private MobileAnalyticsManager mMobileAnalyticsManager;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Submit period in milliseconds: 70000 ms is 70 seconds.
     */
    private static final Long EVENT_INTERVAL = 70000L;
    private static volatile AmazonEvent mAmazonEvent = null;
    /**
     * Held around both recordEvent and submitEvents so that the two event-client calls never
     * overlap.
     */
    private final Object AWS_ADD_UP_LOCK = new Object();
    /**
     * Guards the check-and-schedule of the submit task so two threads cannot schedule the same
     * TimerTask twice.
     */
    private final Object START_SEND = new Object();

    public static AmazonEvent getInstance(Context context) {
        if (mAmazonEvent == null) {
            synchronized (AmazonEvent.class) {
                if (mAmazonEvent == null) {
                    mAmazonEvent = new AmazonEvent(context);
                }
            }
        }
        return mAmazonEvent;
    }

    private AmazonEvent(Context context) {
        // The timer is made either way; a refusal only stops sending until startStatistical.
        if (StatisticalLibPreference.isUserRefusedAuthorizeDataCollection(context)) {
            this.statisticalStopped = true;
        }
        this.mTimer = new Timer();
        this.mTimerTask = newSubmitTask();
    }

    // Periodically submits the recorded events
    private TimerTask newSubmitTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Does nothing until init has created the manager; exceptions are printed and
                // swallowed, so one failed submit leaves the timer running.
                if (AmazonEvent.this.mMobileAnalyticsManager != null) {
                    try {
                        synchronized (AmazonEvent.this.AWS_ADD_UP_LOCK) {
                            AmazonEvent.this.mMobileAnalyticsManager.getEventClient().submitEvents();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    public void init(Context context, String awsMobileApplicationId, String awsMobileCognitoIdentityPoolId) {
        // A user who refused never gets a manager, so every later send returns at the first check
        // in onSendEvent, even after startStatistical.
        if (StatisticalLibPreference.isUserRefusedAuthorizeDataCollection(context)) {
            this.statisticalStopped = true;
            return;
        }
        try {
            this.mMobileAnalyticsManager = MobileAnalyticsManager.getOrCreateInstance(context, awsMobileApplicationId, awsMobileCognitoIdentityPoolId);
        } catch (InitializationException e) {
            e.printStackTrace();
        }
        NewUserEventUtils.sendNewUserEventToAws(context);
    }

    @Override
    public void onSendEvent(Context context, @NonNull String eventName, @Nullable String values, @Nullable Map<String, String> map) {
        if (this.statisticalStopped || this.mMobileAnalyticsManager == null || TextUtils.isEmpty(eventName)) {
            return;
        }
        AnalyticsEvent analyticsEvent = this.mMobileAnalyticsManager.getEventClient().createEvent(eventName);
        // values is stored as an attribute under the event name: eventName "open" with values
        // "home" adds the attribute open=home, and a caller-supplied map receives that entry too.
        if (map == null) {
            map = new HashMap<>();
        }
        if (!TextUtils.isEmpty(values)) {
            map.put(eventName, values);
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            analyticsEvent.addAttribute(entry.getKey(), entry.getValue());
        }
        try {
            synchronized (this.AWS_ADD_UP_LOCK) {
                this.mMobileAnalyticsManager.getEventClient().recordEvent(analyticsEvent);
                Log.d(StatisticalManager.EVENT_LOG_TAG, "Amazon=Name:" + eventName + " map:" + map.toString());
                AutoTestManger.setAutoTestLog(context, "Amazon=Name:" + eventName, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!this.isStarted) {
            synchronized (this.START_SEND) {
                if (!this.isStarted) {
                    try {
                        // A first delay of 0 submits at once, then every 70 seconds; isStarted is
                        // set even if schedule throws, so scheduling is not retried until
                        // stopStatistical resets it.
                        this.mTimer.schedule(this.mTimerTask, 0L, EVENT_INTERVAL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                this.isStarted = true;
            }
        }
    }

    @Override
    public void stopStatistical(Context context) {
        // Setting the flag first makes onSendEvent drop new events while the timer is replaced.
        this.statisticalStopped = true;
        this.mTimer.cancel();
        // A cancelled Timer takes no task and a TimerTask runs on one Timer only, so fresh
        // ones wait for the next start.
        this.mTimer = new Timer();
        this.mTimerTask = newSubmitTask();
        this.isStarted = false;
    }

    @Override
    public void startStatistical(Context context) {
        // Clears the stop flag and schedules the submit task on the timer prepared by the
        // constructor or by stopStatistical.
        this.statisticalStopped = false;
        if (!this.isStarted) {
            synchronized (this.START_SEND) {
                if (!this.isStarted) {
                    try {
                        this.mTimer.schedule(this.mTimerTask, 0L, EVENT_INTERVAL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                this.isStarted = true;
            }
        }
    }

    @Override
    public void logPurchase(Context context, BigDecimal purchaseAmount, Currency currency) {
        Map<String, String> map = new HashMap<>();
        // The amount is sent as its float text under the event name ltv_event, so 4.99 becomes
        // "4.99"; it goes through onSendEvent, so the stop and manager checks apply.
        map.put("ltv_value", String.valueOf(purchaseAmount.floatValue()));
        onSendEvent(context, "ltv_event", null, map);
    }
}
