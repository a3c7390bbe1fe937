/*
 * Exercises AmazonEvent against the analytics client. Events are recorded while it is started and
 * submitted by a timer thread; they are dropped while it is stopped or while the user refuses data
 * collection. The test reads the same EventClient through MobileAnalyticsManager and compares the
 * string forms of its recorded and submitted lists. Order matters: the refusal flag is set before
 * init, and the singleton is cleared by reflection to check an instance made while refused.
 */
package com.renrafen.lib.statistical.amazon;

import static org.junit.Assert.*;

import android.content.Context;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.renrafen.lib.statistical.StatisticalLibPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Currency;

@RunWith(RobolectricTestRunner.class)
public class AmazonEventTest {
    // Timer thread: waits until nothing is left to submit
    private static void waitSubmitted(EventClient ec) throws InterruptedException {
        // Up to 250 polls of 20 ms, about 5 seconds. It does not assert, so a slow submit shows up
        // as a failed comparison afterwards.
        for (int i = 0; i < 250 && !ec.getRecordedEvents().isEmpty(); i++) Thread.sleep(20);
    }

    @Test
    public void recordsSubmitsOnTimerStopsStartsAndHonoursRefusal() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AmazonEvent ae = AmazonEvent.getInstance(ctx);
        ae.init(ctx, "app", "pool");
        // A second init adds no second new_user event.
        ae.init(ctx, "app", "pool");
        EventClient ec = MobileAnalyticsManager.getOrCreateInstance(ctx, "app", "pool").getEventClient();
        waitSubmitted(ec);
        assertEquals("[new_user {}]", ec.getSubmittedEvents().toString());

        ae.sendEvent(ctx, "lvl", "5");
        ae.sendEvent(ctx, "pick", Collections.singletonMap("k", "v"));
        ae.logPurchase(ctx, new BigDecimal("4.99"), Currency.getInstance("USD"));
        ae.stopStatistical(ctx);
        // Sent while stopped, so it is not recorded.
        ae.sendEvent(ctx, "stopped");
        // Each event prints as its name followed by its attributes. A single value goes under the
        // event name, and the purchase becomes ltv_event with ltv_value.
        String recorded = "[lvl {lvl=5}, pick {k=v}, ltv_event {ltv_value=4.99}]";
        assertEquals(recorded, ec.getRecordedEvents().toString());
        ae.startStatistical(ctx);
        waitSubmitted(ec);
        // substring(1) drops the leading "[", so the recorded list follows new_user.
        assertEquals("[new_user {}, " + recorded.substring(1), ec.getSubmittedEvents().toString());

        StatisticalLibPreference.setUserRefusedAuthorizeDataCollection(ctx, true);
        // An init after refusal, and the send that follows, leave nothing recorded.
        ae.init(ctx, "app", "pool");
        ae.sendEvent(ctx, "refused");
        assertTrue(ec.getRecordedEvents().isEmpty());

        // Made while refused, then the user consents: its events are submitted too.
        Field instance = AmazonEvent.class.getDeclaredField("mAmazonEvent");
        instance.setAccessible(true);
        // Clearing the static instance makes getInstance build a fresh AmazonEvent.
        instance.set(null, null);
        ae = AmazonEvent.getInstance(ctx);
        StatisticalLibPreference.setUserRefusedAuthorizeDataCollection(ctx, false);
        ae.init(ctx, "app", "pool");
        ae.startStatistical(ctx);
        ae.sendEvent(ctx, "consented");
        // The start's immediate submit may have run before the send; a restart submits again now.
        ae.stopStatistical(ctx);
        ae.startStatistical(ctx);
        waitSubmitted(ec);
        assertTrue(ec.getSubmittedEvents().toString().endsWith("consented {}]"));
    }
}
