/*
 * Runs the game's purchase jobs through GooglePayManager against the billing client stub and
 * StandInServer. Each outcome is checked three ways: the script sent to the JavaScript bridge,
 * what PlayStorage keeps under the product id, and the requests and log lines seen by the servers
 * and SDKs. A billing flow pays only after BillingClient.setPaying(true), so the tests show the
 * unpaid answer first and then the paid chain. The helpers buy directly through BillingManager to
 * leave a purchase acknowledged but unconsumed, and read its stored JSON back.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.GameRun.log;
import static org.cocos2dx.javascript.GameRun.logged;
import static org.cocos2dx.javascript.GameRun.received;
import static org.cocos2dx.javascript.GameRun.scripts;
import static org.cocos2dx.javascript.GameRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.BillingClient;
import com.galtetec.appsflyersdk.init.AppsFlyerManager;
import com.galtetec.appsflyersdk.listeners.PurchaseValidationListener;
import com.galtetec.googleplaysdk.bean.LgPurchase;
import com.galtetec.googleplaysdk.billing.BillingManager;
import com.galtetec.googleplaysdk.billing.PlayStorage;
import com.galtetec.googleplaysdk.listener.PurchaseResultListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The purchase jobs that the game's scripts start through GooglePayManager, run against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {

    @After
    public void forget() throws ReflectiveOperationException {
        GameRun.forget();
    }

    @Test
    public void inappPurchaseFailsUnpaidAndRunsTheWholeChainPaid() {
        GameRun.start();
        GooglePayManager.googleplayInapp("de_diamond100", "inapp", "");
        bridged("payManager.payFail(\"de_diamond100\",\"A\");");
        // Nul is what the storage returns here for a product with nothing stored, so an unpaid
        // flow leaves neither a PLAY value nor an error value.
        assertEquals("Nul", play("de_diamond100"));
        assertEquals("Nul", PlayStorage.getInstance().getErrorValue("de_diamond100"));

        BillingClient.setPaying(true);
        GooglePayManager.googleplayInapp("de_diamond100", "inapp", "");
        bridged("payManager.paySuccess(\"de_diamond100\");");
        // The paid purchase is stored under PLAY, acknowledged, reported to Firebase with 0.99
        // revenue and consumed; by the time paySuccess reached the bridge, its PLAY value was gone
        // again.
        assertTrue(logged("MMKV", "PLAY put de_diamond100"));
        assertTrue(logged("BillingClient", "acknowledgePurchase"));
        assertTrue(log("FirebaseAnalytics").stream().anyMatch(m -> m.startsWith("event purchase") && m.contains("lg_revenue=0.99")));
        assertTrue(logged("BillingClient", "consumeAsync"));
        assertEquals("Nul", play("de_diamond100"));
        // The server calls run on network threads, so they are awaited in real time rather than
        // asserted at once.
        waitFor("the upload", () -> uploaded("/iap/upload", "de_diamond100"));
        waitFor("the order check", () -> StandInServer.received("/ordercheck").size() == 1);
        waitFor("AppsFlyer's validation", () -> logged("AppsFlyerLib", "purchase validated"));
        waitFor("the attribution client's purchase", () -> received("/v0/purchase", "product_id", "de_diamond100"));
    }

    @Test
    public void subscriptionFailsUnpaidAndCompletesPaid() {
        GameRun.start();
        GooglePayManager.googleplaySubs("de_vip", "subs", "");
        bridged("payManager.payFail(\"de_vip\",\"B\");");

        BillingClient.setPaying(true);
        GooglePayManager.googleplaySubs("de_vip", "subs", "");
        bridged("payManager.paySuccess(\"de_vip\");");
        // The subscription's details are fetched as subs, yet it is still acknowledged and
        // consumed by the billing client, and its PLAY value is removed.
        assertTrue(logged("BillingClient", "queryProductDetailsAsync: de_vip (subs)"));
        assertTrue(logged("BillingClient", "acknowledgePurchase"));
        assertTrue(logged("BillingClient", "consumeAsync"));
        assertTrue(logged("MMKV", "PLAY removed de_vip"));
        assertFalse(logged("FirebaseAnalytics", "event purchase")); // the facade skips AppsFlyer's report
        waitFor("the upload", () -> uploaded("/iap/upload", "de_vip"));
        waitFor("the attribution client's purchase", () -> received("/v0/purchase", "product_id", "de_vip"));
        // Unlike the in-app purchase, the subscription sends no order check.
        assertTrue(StandInServer.received("/ordercheck").isEmpty());
    }

    @Test
    public void queryPurchasesListConsumesWhatIsOwnedOrTellsWhyNot() {
        GameRun.start();
        GooglePayManager.queryPurchasesList("inapp", "");
        // With nothing owned, the query only hides the loading mask.
        bridged("payManager.hideLoadingMask();");

        BillingClient.setPaying(true);
        ownUnconsumed("de_weekly");
        GooglePayManager.queryPurchasesList("inapp", "");
        // An owned, unconsumed purchase found by the query is finished as if just bought:
        // paySuccess is sent, then its PLAY value is cleared.
        bridged("payManager.paySuccess(\"de_weekly\");");
        assertEquals("Nul", play("de_weekly"));

        // With the service down, the connection ends in onBillingServiceDisconnected, which
        // reaches the scripts as onDisconnected.
        BillingClient.setServiceAvailable(false);
        GooglePayManager.queryPurchasesList("inapp", "");
        bridged("payManager.onDisconnected(\"google 连接失败\");");
    }

    @Test
    public void aStoredPurchaseCompletesWithoutANewBillingFlow() {
        GameRun.start();
        BillingClient.setPaying(true);
        ownUnconsumed("de_admove");
        GooglePayManager.googleplayInapp("de_admove", "inapp", "");
        bridged("payManager.paySuccess(\"de_admove\");");
        assertTrue(log("AppsFlyerLib").stream().anyMatch(m -> m.contains("type=expendPlay")));
        // The product is already stored and owned, so the only billing flow is the one
        // ownUnconsumed launched; the job completes from storage, which AppsFlyer logs as
        // expendPlay.
        assertEquals(1, log("BillingClient").stream().filter(m -> m.startsWith("launchBillingFlow")).count());
        assertEquals("Nul", play("de_admove"));
    }

    @Test
    public void startRecoversAbnormalOrdersAndSettlesPendingOnes() {
        GameRun.start();
        BillingClient.setPaying(true);
        LgPurchase pending = ownUnconsumed("de_vip");
        LgPurchase lost = ownUnconsumed("de_weekly");
        // de_weekly stays owned but loses its PLAY value and gets an empty error value, which is
        // what the next start treats as an abnormal order.
        PlayStorage.getInstance().removePlay("de_weekly"); // as if the game had stopped before storing it
        PlayStorage.getInstance().putErrorValue("de_weekly", "");
        // The upload count so far, so that uploads caused by the second start can be told apart.
        int uploads = StandInServer.received("/iap/upload").size();

        GameRun.start(); // the game's activity again: its start checks the abnormal orders
        // Recovery stores de_weekly under PLAY again and clears its error value.
        waitFor("the recovered purchase", () -> play("de_weekly").contains("\"stats\":2"));
        assertEquals("Nul", PlayStorage.getInstance().getErrorValue("de_weekly"));
        // Two acknowledges of the lost token: one from ownUnconsumed, one from the recovery.
        assertEquals(2, log("BillingClient").stream().filter(m -> m.startsWith("acknowledgePurchase " + lost.getPurchaseToken())).count());
        waitFor("uploadPending", () -> StandInServer.received("/iap/upload").size() == uploads + 1);
        String upload = StandInServer.received("/iap/upload").get(uploads).get("body");
        // Exactly one new upload follows the restart, and it carries de_vip but not de_weekly; the
        // recovered purchase goes to /iap/check instead.
        assertTrue(upload.contains("de_vip") && !upload.contains("de_weekly"));

        // runFor idles the main looper in 500 ms steps, so 31 seconds is 62 steps, each with 10 ms
        // of real sleep.
        GameRun.runFor(Duration.ofSeconds(31));
        waitFor("checkPending", () -> uploaded("/iap/check", "de_weekly"));
        waitFor("both consumed", () -> log("BillingClient").stream().filter(m -> m.startsWith("consumeAsync")).count() == 2);
        // Both purchases end up consumed and logged under EXPEND by order id, leaving no key in
        // the PLAY store.
        assertTrue(logged("MMKV", "EXPEND put " + pending.getOrderId()));
        assertTrue(logged("MMKV", "EXPEND put " + lost.getOrderId()));
        assertEquals(0, PlayStorage.getInstance().getPlayStore().allKeys().length);
    }

    @Test
    public void shopRevenueIsListedOrZero() {
        // No start is needed here: getShopRevenue gives 9.99 for de_vip and 0 for an id it does
        // not list.
        assertEquals(9.99, GooglePayManager.getShopRevenue("de_vip"), 0);
        assertEquals(0, GooglePayManager.getShopRevenue("de_unknown"), 0);
    }

    @Test
    public void verifyPurchaseChecksOnlyPlayOrdersAndZeroesASeenOne() {
        AppActivity activity = GameRun.start();
        List<String> heard = new ArrayList<>();
        PurchaseValidationListener listener = new PurchaseValidationListener() {
            @Override
            public void onValidateInApp() {
                heard.add("valid");
            }

            @Override
            public void onValidateInAppFailure(String msg) {
                heard.add(msg);
            }
        };
        // An order id that is not a Play one, such as other.1, fails synchronously and sends
        // nothing to /ordercheck.
        AppsFlyerManager.getInstance().verifyPurchase(activity, "other.1", "sig", "{}", "4.99", new HashMap<>(), listener);
        assertEquals(List.of("订单未通过验证"), heard);
        assertTrue(StandInServer.received("/ordercheck").isEmpty());

        String json = "{\"orderId\":\"GPA.1\"}";
        AppsFlyerManager.getInstance().verifyPurchase(activity, "GPA.1", "sig", json, "4.99", new HashMap<>(), listener);
        waitFor("the first validation", () -> heard.size() == 2);
        // The first validation of GPA.1 passes the full 4.99 price with playCode 0.
        assertTrue(validated(json + " price=4.99 USD", "lg_revenue=4.99", "playCode=0"));

        AppsFlyerManager.getInstance().verifyPurchase(activity, "GPA.1", "sig", json, "4.99", new HashMap<>(), listener);
        waitFor("the second validation", () -> heard.size() == 3);
        // Validating the same order again still succeeds, but the price passed is 0 with playCode
        // 1, while lg_revenue stays 4.99.
        assertTrue(validated(json + " price=0 USD", "lg_revenue=4.99", "playCode=1"));
        assertEquals(List.of("订单未通过验证", "valid", "valid"), heard);
    }

    /** A paid purchase that the game left unconsumed: stored under PLAY, acknowledged, still owned. */
    private static LgPurchase ownUnconsumed(String productId) {
        // All three callbacks are empty, and the helper waits on storage instead; setPaying(true)
        // must come first, or the flow ends unpaid and the wait fails after ten seconds.
        BillingManager.getInstance().startInAppPurchase(productId, new HashMap<>(), "", new PurchaseResultListener() {
            @Override
            public void onPurchaseSuccess(LgPurchase purchase) {
            }

            @Override
            public void onPurchaseFailed(int code, String msg) {
            }

            @Override
            public void onPurchaseAcknowledged(LgPurchase purchase) {
            }
        });
        waitFor(productId + " acknowledged and stored", () -> play(productId).contains("\"stats\":2"));
        // The stored JSON is parsed back into an LgPurchase, so that tests can read its token and
        // order id.
        return JSON.parseObject(play(productId), LgPurchase.class);
    }

    /** Whether AppsFlyer's validation got this purchase and price with these params. */
    private static boolean validated(String purchaseAndPrice, String... params) {
        // A line matches when it starts with purchase plus the JSON and price and contains every
        // param, in any order.
        return log("AppsFlyerLib").stream().anyMatch(m -> m.startsWith("purchase " + purchaseAndPrice)
                && Arrays.stream(params).allMatch(m::contains));
    }

    private static String play(String productId) {
        return PlayStorage.getInstance().getPlayValue(productId);
    }

    private static boolean uploaded(String path, String productId) {
        // The surrounding quotes are part of the text searched, so an id such as de_vip does not
        // match a body whose skus holds a longer id that contains it.
        return StandInServer.received(path).stream().anyMatch(p -> p.get("body").contains("\"skus\":\"" + productId + "\""));
    }

    private static void bridged(String script) {
        // Each job ends in a script sent to the game's JavaScript bridge and logged under
        // Cocos2dxJsBridge; the exact script must appear within ten seconds.
        waitFor(script, () -> scripts().contains(script));
    }
}
