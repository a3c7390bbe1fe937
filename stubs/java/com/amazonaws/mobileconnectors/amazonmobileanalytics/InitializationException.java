/*
 * Stand-in for AWS Mobile Analytics' InitializationException (not served on Maven Central):
 * thrown by the in-memory MobileAnalyticsManager stand-in when its ids are empty; there is no server.
 */
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class InitializationException extends Exception {
    public InitializationException(String message) {
        super(message);
    }
}
