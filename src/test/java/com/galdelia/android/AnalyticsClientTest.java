/*
 * Runs AnalyticsClient end to end against StandInServer under Robolectric. Each test gets the
 * singleton and calls its tracking methods. It then polls StandInServer.received(path) until the
 * expected requests have arrived, and checks their fields. The @Before method clears the client's
 * static singleton and its two static AtomicBoolean flags by reflection, so every test begins
 * before the first connect. Waiting is done by waitFor, which idles the main looper between short
 * sleeps so that callbacks posted to the main thread run while the test thread polls. The await
 * and settle helpers are built on waitFor, and storedEvents reads the EventStore where a failed
 * send is kept.
 */
package com.galdelia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galdelia.android.store.EventStore;
import com.galdelia.android.store.PrefsStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsClientTest {

    private Context context;

    /**
     * StandInServer is started and then reset, so requests recorded by an earlier test don't count
     * toward this test's awaits. Without nulling the instance field, getInstance would return the
     * previous test's client. The connected and installInfoInFlight flags are static too, so they
     * would also carry over.
     */
    @Before
    public void freshClient() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        context = RuntimeEnvironment.getApplication();
        Field instance = AnalyticsClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        for (String flag : new String[] {"connected", "installInfoInFlight"}) {
            Field field = AnalyticsClient.class.getDeclaredField(flag);
            field.setAccessible(true);
            ((AtomicBoolean) field.get(null)).set(false);
        }
    }

    /**
     * The referrer is stored and both callbacks are registered before anything is sent. The test
     * expects both callbacks to be answered after the connect request has gone out. That connect
     * carries the device fields and no event field, and its advertising id must come back in the
     * attribution map.
     */
    @Test
    public void callbacksWaitForTheConnectWhichCarriesTheDeviceAndAttributionComesBack() {
        new PrefsStore(context).setReferrer("utm_source=ads&utm_campaign=spring");
        AnalyticsClient client = AnalyticsClient.getInstance(context, "key");
        List<Map<String, String>> attribution = new ArrayList<>();
        client.getAttributionInfo(attribution::add);
        List<Object[]> install = new ArrayList<>();
        client.getDeeplink((referred, firstLaunch, json) -> install.add(new Object[] {referred, firstLaunch, json}));
        Map<String, String> connect = await("/v0/event", 1).get(0);
        assertEquals("Basic a2V5", connect.get("Authorization"));
        assertEquals("android", connect.get("platform"));
        assertEquals(context.getPackageName(), connect.get("bundle_id"));
        assertEquals("utm_source=ads&utm_campaign=spring", connect.get("referrer"));
        assertNotNull(connect.get("session_id"));
        // The connect request is told apart from event requests only by having no event field.
        assertFalse(connect.containsKey("event"));
        String advertisingId = connect.get("advertising_id");
        assertNotNull(advertisingId);
        // waitFor gives up silently after ten seconds, so a callback that never fires shows up as
        // an IndexOutOfBoundsException at get(0) rather than as an assertion message.
        waitFor(() -> !attribution.isEmpty() && !install.isEmpty());
        assertEquals("ads", attribution.get(0).get("ad_network"));
        assertEquals("spring", attribution.get(0).get("campaign_name"));
        assertEquals(advertisingId, attribution.get(0).get("advertising_id"));
        // Index 0 is the referred argument, index 1 is firstLaunch and index 2 is the JSON map, in
        // the order the lambda packs them.
        assertEquals(true, install.get(0)[0]);
        assertEquals(true, install.get(0)[1]);
        assertEquals("spring", ((Map<?, ?>) install.get(0)[2]).get("campaign_name"));

        // The second getDeeplink call is made more than a second after the first was answered, and
        // it must be answered with firstLaunch false.
        long pastThrottle = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > pastThrottle);
        client.getDeeplink((referred, firstLaunch, json) -> install.add(new Object[] {referred, firstLaunch, json}));
        waitFor(() -> install.size() == 2);
        assertEquals(2, install.size());
        assertEquals(false, install.get(1)[1]);
    }

    /**
     * Four calls are made before the connect finishes. The awaited count of 4 is the connect plus
     * three events, because the second "level" within a second of the first is dropped while the
     * differently named events all go out.
     */
    @Test
    public void eventsWaitForTheConnectAndARepeatWithinASecondIsDropped() {
        AnalyticsClient client = AnalyticsClient.getInstance(context, "key");
        client.trackEvent("level");
        client.trackEventValue("score", "high");
        client.trackEventWithValue("coins", 5);
        client.trackEvent("level");
        List<Map<String, String>> events = await("/v0/event", 4);
        assertFalse(events.get(0).containsKey("event"));
        assertEquals(1, sent(events, "level").size());
        // trackEventValue sends its string as value, and trackEventWithValue sends the integer 5
        // as the text "5".
        assertEquals("high", sent(events, "score").get(0).get("value"));
        assertEquals("5", sent(events, "coins").get(0).get("value"));

        client.trackEvent("tap");
        client.trackEvent("tap");
        // Five requests means the first tap has arrived. settle then waits half a second so that a
        // second tap, had it been sent, would be recorded before the count.
        await("/v0/event", 5);
        settle();
        assertEquals(1, sent(StandInServer.received("/v0/event"), "tap").size());
    }

    /**
     * Six calls are made and three purchases are expected. The unknown currency ABC, the zero
     * quantity and the Amazon purchase with an empty user id are refused. The three that arrive
     * are told apart by their fields: the Amazon one has receipt_id, the Play one with a receipt
     * has receipt and signature, and the plain one has neither.
     */
    @Test
    public void purchasesAreSentAndInvalidOnesRefused() {
        AnalyticsClient client = AnalyticsClient.getInstance(context, "key");
        client.trackPurchase("gem", "ABC", 1, 1.0);
        client.trackPurchase("gem", "USD", 0, 1.0);
        client.trackAmazonPurchase("gem", "EUR", 1, 0.99, "r1", "", "data");
        client.trackPurchase("gem", "USD", 2, 1.99);
        client.trackPurchase("gem", "USD", 1, 1.99, "{\"a\":\"b c\"}", "s+g/=");
        client.trackAmazonPurchase("gem", "EUR", 1, 0.99, "r1", "u1", "d=1&e");
        List<Map<String, String>> purchases = await("/v0/purchase", 3);
        settle();
        // The message is the whole received list, so a fourth purchase accepted by mistake is
        // visible when the count fails.
        assertEquals(StandInServer.received("/v0/purchase").toString(), 3, StandInServer.received("/v0/purchase").size());
        for (Map<String, String> purchase : purchases) {
            if (purchase.containsKey("receipt_id")) {
                assertEquals("u1", purchase.get("user_id"));
                assertEquals("d=1&e", purchase.get("receipt"));
                assertEquals("EUR", purchase.get("currency"));
            } else if (purchase.containsKey("receipt")) {
                // The JSON receipt with a quote and a space, and the signature with +, / and =,
                // must arrive unchanged, so whatever encodes the request body has to round-trip
                // them.
                assertEquals("{\"a\":\"b c\"}", purchase.get("receipt"));
                assertEquals("s+g/=", purchase.get("signature"));
            } else {
                assertEquals("2", purchase.get("quantity"));
                assertEquals("1.99", purchase.get("price"));
            }
        }
    }

    /**
     * Each ad network's impression goes to its own path, and its revenue is sent both as a decimal
     * and as micros, under keys prefixed with the network name. For example, 0.002 gives 2000
     * micros, AppLovin's revenue 0.0015 gives 1500, and AdMob's value_micros 2500 gives the
     * decimal 0.0025. Other fields such as unit pass through under the same prefix.
     */
    @Test
    public void impressionsCarryRevenueAndConversionValuesGoOut() throws Exception {
        AnalyticsClient client = AnalyticsClient.getInstance(context, "key");
        client.trackAdImpression("unity", new JSONObject().put("publisher_revenue", 0.002).put("unit", "b1"));
        client.trackAppLovinImpression(new JSONObject().put("revenue", 0.0015));
        client.trackAdMobImpression(new JSONObject().put("value_micros", 2500));
        client.updateConversionValue(7);
        Map<String, String> generic = await("/v0/ad_impression", 1).get(0);
        assertEquals("0.002", generic.get("unity[publisher_revenue_decimal]"));
        assertEquals("2000", generic.get("unity[publisher_revenue_micro]"));
        assertEquals("b1", generic.get("unity[unit]"));
        assertEquals("1500", await("/v0/ad_impressions/max", 1).get(0).get("max[publisher_revenue_micro]"));
        // The AppLovin impression is sent under the max prefix, with applovin named as the
        // mediation.
        assertEquals("applovin", StandInServer.received("/v0/ad_impressions/max").get(0).get("ad_revenue_mediation"));
        assertEquals("0.0025", await("/v0/ad_impressions/admob", 1).get(0).get("admob[publisher_revenue_decimal]"));
        assertEquals("7", await("/v0/conversion-values", 1).get(0).get("conversion_value"));
    }

    /**
     * The customer id and consent set on the client are added to later requests. While opted out,
     * advertising_id is absent, and it comes back after optIn. The await counts of 2 and 3 are the
     * connect plus the events sent so far.
     */
    @Test
    public void customerIdAndConsentGoWithEachRequest() {
        AnalyticsClient client = AnalyticsClient.getInstance(context, "key");
        client.setCustomerUserId("u-42");
        client.optOut();
        client.trackEvent("out");
        Map<String, String> out = sent(await("/v0/event", 2), "out").get(0);
        assertEquals("u-42", out.get("customer_user_id"));
        assertEquals("optout", out.get("consent"));
        assertNull(out.get("advertising_id"));
        client.optIn();
        client.trackEvent("in");
        Map<String, String> in = sent(await("/v0/event", 3), "in").get(0);
        assertEquals("optin", in.get("consent"));
        assertNotNull(in.get("advertising_id"));
    }

    /**
     * The test waits until the connect has landed, nothing is stored and the connected flag is
     * set, so the offline event fails after connecting rather than being queued before the
     * connect.
     */
    @Test
    public void aSendFailedWhileTheServerIsDownGoesOutWithTheNextOne() {
        AnalyticsClient client = AnalyticsClient.getInstance(context, "key");
        client.setTrackingEnabled(true);
        client.connect();
        await("/v0/event", 1);
        waitFor(() -> storedEvents() == 0 && isConnected());
        // With the server stopped, both the event and the conversion value fail. Only one stored
        // event is expected, and the conversion value is expected to go out with the next connect
        // instead.
        StandInServer.stop();
        client.trackEvent("offline");
        client.updateConversionValue(9);
        waitFor(() -> storedEvents() == 1);
        assertEquals(1, storedEvents());
        StandInServer.start();
        client.trackEvent("online");
        client.trackEvent("again");
        // The four requests are the connect, the retried offline event, online and again. The
        // retried event carries retry_items 1.
        List<Map<String, String>> events = await("/v0/event", 4);
        assertEquals("1", sent(events, "offline").get(0).get("retry_items"));
        assertEquals(1, sent(events, "online").size());
        waitFor(() -> storedEvents() == 0);
        assertEquals(0, storedEvents());
        // The settle makes sure the stored event is not sent a second time after the store has
        // emptied.
        settle();
        assertEquals(1, sent(StandInServer.received("/v0/event"), "offline").size());

        // The next connect sends the conversion value that failed as a conversion value.
        client.connect();
        assertEquals("9", await("/v0/conversion-values", 1).get(0).get("conversion_value"));
    }

    /**
     * The count is read as soon as loadEvents returns, so the result is right only if the callback
     * has run by then.
     */
    private int storedEvents() {
        int[] count = new int[1];
        new EventStore(context).loadEvents(events -> count[0] = events.size());
        return count[0];
    }

    /**
     * Reads the static connected flag through the same reflection that freshClient uses to clear
     * it.
     */
    private boolean isConnected() {
        try {
            Field field = AnalyticsClient.class.getDeclaredField("connected");
            field.setAccessible(true);
            return ((AtomicBoolean) field.get(null)).get();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Keeps the requests whose event field equals name. Connect requests have no event field, so
     * they are never kept.
     */
    private static List<Map<String, String>> sent(List<Map<String, String>> events, String name) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> event : events) {
            if (name.equals(event.get("event"))) {
                found.add(event);
            }
        }
        return found;
    }

    /**
     * Polls for at least count requests at path and then asserts, because waitFor times out
     * without failing. The returned list may hold more than count entries.
     */
    private static List<Map<String, String>> await(String path, int count) {
        waitFor(() -> StandInServer.received(path).size() >= count);
        List<Map<String, String>> got = StandInServer.received(path);
        assertTrue(path + " got " + got, got.size() >= count);
        return got;
    }

    /**
     * Waits half a second while still idling the main looper, for checks that something did not
     * arrive.
     */
    private static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Loops until done is true or ten seconds pass, idling the main looper on each pass so that
     * posted callbacks run. It does not fail on timeout and leaves that to the caller's
     * assertions.
     */
    private static void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
