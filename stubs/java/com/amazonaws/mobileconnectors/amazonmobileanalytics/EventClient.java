/*
 * Stand-in for AWS Mobile Analytics' EventClient (not served on Maven Central). Recorded events
 * are kept in memory; a submit moves them to the submitted list, as there is no server.
 */
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EventClient {
    private static final String TAG = "MobileAnalytics";
    private final List<AnalyticsEvent> mRecorded = new ArrayList<>();
    private final List<AnalyticsEvent> mSubmitted = new ArrayList<>();

    EventClient() {
    }

    public AnalyticsEvent createEvent(String eventType) {
        return new AnalyticsEvent(eventType);
    }

    public synchronized void recordEvent(AnalyticsEvent event) {
        mRecorded.add(event);
        Log.d(TAG, "recordEvent " + event);
    }

    public synchronized void submitEvents() {
        Log.d(TAG, "submitEvents " + mRecorded.size());
        mSubmitted.addAll(mRecorded);
        mRecorded.clear();
    }

    public synchronized List<AnalyticsEvent> getRecordedEvents() {
        return new ArrayList<>(mRecorded);
    }

    public synchronized List<AnalyticsEvent> getSubmittedEvents() {
        return new ArrayList<>(mSubmitted);
    }
}
