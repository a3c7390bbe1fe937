/*
 * Checks how StatisticalManager routes events to registered senders by type bit. Rec appends every
 * call it receives to got, so each list shows which sends reached which sender, and in what order.
 * SmRecA and SmRecB serve only as two distinct classes. Umeng's sends are read back through
 * MobclickAgent.getEvents.
 */
package com.renrafen.lib.statistical;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Bundle;

import com.renrafen.lib.statistical.facebook.FacebookEvent;
import com.renrafen.lib.statistical.firebase.FirebaseEvent;
import com.renrafen.lib.statistical.umeng.UmengEvent;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatisticalManagerTest {
    static class Rec extends AbsEventAble {
        final List<String> got = new ArrayList<>();
        /**
         * Records name + value + map, so a missing value or map shows as "null", as in
         * "nnullnull".
         */
        public void onSendEvent(Context c, String n, String v, Map<String, String> m) { got.add(n + v + m); }
        public void logPurchase(Context c, BigDecimal a, Currency cur) { got.add("ltv" + a + cur); }
        public void stopStatistical(Context c) { got.add("stop"); }
        public void startStatistical(Context c) { got.add("start"); }
    }
    static class SmRecA extends Rec {}
    static class SmRecB extends Rec {}

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final StatisticalManager sm = StatisticalManager.getInstance();

    @Test
    public void typeBitsAndFanOut() {
        // The built-in senders hold types 1, 2 and 4, one bit each.
        assertEquals(1, UmengEvent.getInstance().getType());
        assertEquals(2, FirebaseEvent.getInstance(ctx).getType());
        assertEquals(4, FacebookEvent.getInstance().getType());
        Rec a = new SmRecA(), b = new SmRecB(), a2 = new SmRecA();
        sm.addEventAble(a);
        sm.addEventAble(b);
        // a2 is the same class as a. It is accepted, takes a's type and from then on receives that
        // type's events in a's place, which is why a.got stays empty.
        assertTrue(sm.addEventAble(a2));
        // A null sender is refused.
        assertFalse(sm.addEventAble(null));
        assertEquals(1, Integer.bitCount(a.getType()));
        // b, the next class added, gets the next bit up.
        assertEquals(a.getType() * 2, b.getType());
        assertEquals(a.getType(), a2.getType());
        int u = MobclickAgent.getEvents().size();
        Map<String, String> m = Collections.singletonMap("k", "v");
        sm.sendEvent(ctx, b.getType(), "n");
        sm.sendEvent(ctx, a.getType(), "v", "1");
        // OR-ing two types sends a single event to both senders.
        sm.sendEvent(ctx, a.getType() | b.getType(), "m", m);
        // These three sends have an empty or null name, and none of them reaches a sender: no
        // recorder list and no Umeng count changes.
        sm.sendAllEvent(ctx, "");
        sm.sendAllEvent(ctx, null, "1");
        sm.sendAllEvent(ctx, "", m);
        // The purchase reaches every sender, Umeng included, which adds the one new event carrying
        // ltv_value.
        sm.sendAllLtvEvent(ctx, new BigDecimal("4.99"), Currency.getInstance("USD"));
        // A custom event runs its own onSendEvent once for each sender whose type is in getTypes,
        // here only b.
        sm.sendEventCustom(ctx, new EventCustom() {
            public int getTypes() { return b.getType(); }
            public void onSendEvent(Context c, AbsEventAble e, Bundle p) { ((Rec) e).got.add("custom" + p.getString("x")); }
        }, Bundle.forPair("x", "y"));
        // Stop and start reach every recorder even with a null context.
        sm.stopAllEvent(null);
        sm.startAllEvent(null);
        assertEquals(u + 1, MobclickAgent.getEvents().size());
        assertEquals("4.99", MobclickAgent.getEvents().get(u).second.get("ltv_value"));
        assertTrue(a.got.isEmpty());
        assertEquals("[v1null, mnull{k=v}, ltv4.99USD, stop, start]", a2.got.toString());
        assertEquals("[nnullnull, mnull{k=v}, ltv4.99USD, customy, stop, start]", b.got.toString());
    }

    @Test
    public void umengEventValuesWinOverBaseMap() {
        int u = MobclickAgent.getEvents().size();
        // Type 1 is Umeng. An event's own map is merged over a base map, so "referrer" keeps
        // "mine" while mainAppInstalled comes from the base.
        sm.sendEvent(ctx, 1, "own", Collections.singletonMap("referrer", "mine"));
        // With a name and value pair, the value is stored under the event name and the base
        // referrer stays.
        sm.sendEvent(ctx, 1, "val", "7");
        Map<String, String> own = MobclickAgent.getEvents().get(u).second, val = MobclickAgent.getEvents().get(u + 1).second;
        assertEquals("mine", own.get("referrer"));
        assertEquals("false", own.get("mainAppInstalled"));
        assertEquals("7", val.get("val"));
        assertEquals("other0", val.get("referrer"));
    }
}
