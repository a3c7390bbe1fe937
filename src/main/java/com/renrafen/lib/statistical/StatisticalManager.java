/*
 * Keeps one registry of analytics back ends (AbsEventAble instances), keyed by their simple class
 * name, and fans each event out to them. addEventAble takes the write lock and gives each new
 * class a one-bit type from getNextType. The send, LTV, custom, start and stop methods take the
 * read lock, walk the registry and pass the call on. Sends go to every back end whose isNeedSend
 * accepts the requested type, and the sendAll variants pass EVENT_ALL as that type. A back end
 * only receives events sent here after it has been registered.
 */
package com.renrafen.lib.statistical;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class StatisticalManager {
    /**
     * Has bits 0 to 30 set, the same bits getNextType hands out to the first 31 registrations.
     */
    public static final int EVENT_ALL = Integer.MAX_VALUE;
    public static final String EVENT_LOG_TAG = "lib_statistical_tag";
    /**
     * Volatile so that the double-checked creation in getInstance gives other threads a fully
     * built manager.
     */
    private static volatile StatisticalManager mInstance;
    private ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
    /**
     * Next one-bit type to hand out; it starts at 1 and doubles on each new registration.
     */
    private int mNextType = 1;
    /**
     * Keyed by getSimpleName of each back end's class, so a second instance of the same class
     * replaces the first instead of being added beside it.
     */
    private Map<String, AbsEventAble> mEvents = new HashMap<>();

    private StatisticalManager() {
    }

    public static StatisticalManager getInstance() {
        if (mInstance == null) {
            synchronized (StatisticalManager.class) {
                if (mInstance == null) {
                    mInstance = new StatisticalManager();
                }
            }
        }
        return mInstance;
    }

    public void sendAllEvent(Context context, String event) {
        sendEvent(context, EVENT_ALL, event);
    }

    public void sendEvent(Context context, int type, String event) {
        // The read lock lets many sends run at once while addEventAble, which takes the write
        // lock, waits; every exit path, including this early return, must unlock.
        this.mReadWriteLock.readLock().lock();
        if (TextUtils.isEmpty(event)) {
            this.mReadWriteLock.readLock().unlock();
            return;
        }
        Iterator<Map.Entry<String, AbsEventAble>> it = this.mEvents.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, AbsEventAble> entry = it.next();
            AbsEventAble eventAble = entry.getValue();
            // Null values are skipped, as are back ends whose isNeedSend rejects the type; each of
            // the rest gets the raw event string.
            if (eventAble != null && eventAble.isNeedSend(type)) {
                eventAble.sendEvent(context, event);
            }
        }
        this.mReadWriteLock.readLock().unlock();
    }

    public void sendAllEvent(Context context, String name, String params) {
        sendEvent(context, EVENT_ALL, name, params);
    }

    public void sendEvent(Context context, int type, String name, String params) {
        this.mReadWriteLock.readLock().lock();
        // An empty name drops the event, while params is passed through as given, even when empty.
        if (TextUtils.isEmpty(name)) {
            this.mReadWriteLock.readLock().unlock();
            return;
        }
        Iterator<Map.Entry<String, AbsEventAble>> it = this.mEvents.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, AbsEventAble> entry = it.next();
            AbsEventAble eventAble = entry.getValue();
            if (eventAble != null && eventAble.isNeedSend(type)) {
                eventAble.sendEvent(context, name, params);
            }
        }
        this.mReadWriteLock.readLock().unlock();
    }

    public void sendAllEvent(Context context, String name, Map<String, String> params) {
        sendEvent(context, EVENT_ALL, name, params);
    }

    public void sendEvent(Context context, int type, String name, Map<String, String> params) {
        this.mReadWriteLock.readLock().lock();
        if (TextUtils.isEmpty(name)) {
            this.mReadWriteLock.readLock().unlock();
            return;
        }
        Iterator<Map.Entry<String, AbsEventAble>> it = this.mEvents.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, AbsEventAble> entry = it.next();
            AbsEventAble eventAble = entry.getValue();
            // Same filtering as the string overload, but each back end receives the whole
            // parameter map.
            if (eventAble != null && eventAble.isNeedSend(type)) {
                eventAble.sendEvent(context, name, params);
            }
        }
        this.mReadWriteLock.readLock().unlock();
    }

    public void sendAllLtvEvent(Context context, BigDecimal purchaseAmount, Currency currency) {
        sendLtvEvent(context, EVENT_ALL, purchaseAmount, currency);
    }

    /**
     * Amount and currency go unchanged to logPurchase of each matching back end.
     */
    public void sendLtvEvent(Context context, int type, BigDecimal purchaseAmount, Currency currency) {
        this.mReadWriteLock.readLock().lock();
        Iterator<Map.Entry<String, AbsEventAble>> it = this.mEvents.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, AbsEventAble> entry = it.next();
            AbsEventAble eventAble = entry.getValue();
            if (eventAble != null && eventAble.isNeedSend(type)) {
                eventAble.logPurchase(context, purchaseAmount, currency);
            }
        }
        this.mReadWriteLock.readLock().unlock();
    }

    public void sendEventCustom(Context context, @NonNull EventCustom eventCustom, Bundle param) {
        this.mReadWriteLock.readLock().lock();
        if (eventCustom == null) {
            this.mReadWriteLock.readLock().unlock();
            return;
        }
        Iterator<Map.Entry<String, AbsEventAble>> it = this.mEvents.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, AbsEventAble> entry = it.next();
            AbsEventAble eventAble = entry.getValue();
            // The mask comes from eventCustom.getTypes() rather than a caller argument, and the
            // custom event itself does the sending with each matching back end and the bundle.
            if (eventAble != null && eventAble.isNeedSend(eventCustom.getTypes())) {
                eventCustom.onSendEvent(context, eventAble, param);
            }
        }
        this.mReadWriteLock.readLock().unlock();
    }

    /**
     * Registration is synchronized and takes the write lock, so it waits for any send in progress;
     * a null back end returns false and anything else returns true.
     */
    public synchronized boolean addEventAble(AbsEventAble eventAble) {
        this.mReadWriteLock.writeLock().lock();
        if (eventAble == null) {
            this.mReadWriteLock.writeLock().unlock();
            return false;
        }
        if (this.mEvents.containsKey(eventAble.getClass().getSimpleName())) {
            // A replacement keeps the type bit of the instance it replaces
            AbsEventAble ea = this.mEvents.get(eventAble.getClass().getSimpleName());
            if (ea != null) {
                eventAble.setType(ea.getType());
            } else {
                // A key that is present with a null value is treated like a new class and gets a
                // fresh bit.
                eventAble.setType(getNextType());
            }
            this.mEvents.put(eventAble.getClass().getSimpleName(), eventAble);
        } else {
            // First instance of this class: with two back ends already registered (types 1 and 2),
            // this one gets 4.
            eventAble.setType(getNextType());
            this.mEvents.put(eventAble.getClass().getSimpleName(), eventAble);
        }
        this.mReadWriteLock.writeLock().unlock();
        return true;
    }

    private synchronized boolean removeEventAble(Context context, AbsEventAble eventAble) {
        this.mReadWriteLock.readLock().lock();
        if (eventAble == null) {
            return false;
        }
        if (this.mEvents.containsKey(eventAble.getClass().getName())) {
            this.mEvents.remove(eventAble.getClass().getName());
            return true;
        }
        this.mReadWriteLock.readLock().unlock();
        return false;
    }

    // Each registered event source gets its own bit, so types can be combined as a mask
    private final int getNextType() {
        // Returns the current bit and shifts the next one left: 1, 2, 4 and so on; the 32nd call
        // returns Integer.MIN_VALUE and later calls return 0.
        int type = this.mNextType;
        this.mNextType <<= 1;
        return type;
    }

    public void stopAllEvent(Activity activity) {
        // Stop and start go to every registered back end regardless of type, each with the same
        // activity.
        this.mReadWriteLock.readLock().lock();
        for (Map.Entry<String, AbsEventAble> entry : this.mEvents.entrySet()) {
            AbsEventAble eventAble = entry.getValue();
            if (eventAble != null) {
                eventAble.stopStatistical(activity);
            }
        }
        this.mReadWriteLock.readLock().unlock();
    }

    public void startAllEvent(Activity activity) {
        this.mReadWriteLock.readLock().lock();
        for (Map.Entry<String, AbsEventAble> entry : this.mEvents.entrySet()) {
            AbsEventAble eventAble = entry.getValue();
            if (eventAble != null) {
                eventAble.startStatistical(activity);
            }
        }
        this.mReadWriteLock.readLock().unlock();
    }
}
