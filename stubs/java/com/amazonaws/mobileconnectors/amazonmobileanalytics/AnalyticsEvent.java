/*
 * Stand-in for AWS Mobile Analytics' AnalyticsEvent (not served on Maven Central): an event type
 * and its attributes, kept in memory; there is no server.
 */
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvent {
    private final String mEventType;
    private final Map<String, String> mAttributes = new HashMap<>();

    AnalyticsEvent(String eventType) {
        mEventType = eventType;
    }

    public synchronized void addAttribute(String name, String value) {
        mAttributes.put(name, value);
    }

    @Override
    public synchronized String toString() {
        return mEventType + " " + mAttributes;
    }
}
