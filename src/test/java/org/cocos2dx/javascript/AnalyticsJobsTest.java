/*
 * Runs the game's analytics paths under Robolectric and checks them through GameRun's recorded
 * logs and the requests StandInServer received. A game event is expected with a time_lg stamp in
 * AppsFlyer, Firebase Analytics and the Facebook logger, and also at the /v0/event path. Other
 * tests cover the one-minute event while the activity is resumed, the install referrer and
 * installer events, and when the Facebook SDK starts. The helpers event and has read the newest
 * logged AppsFlyer event of a name and look for one key=value entry in its map text.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.galtetec.appsflyersdk.init.AppsFlyerManager;
import com.galtetec.appsflyersdk.installer.InstallerPackageResolver;
import com.galtetec.appsflyersdk.referrer.InstallReferrerHelper;
import com.galtetec.facebooksdk.FacebookInit;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.config.NoAdInit;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** The game's events, the one-minute tick, the install's referrer and installer, Facebook's start. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {

    @After
    public void forget() throws ReflectiveOperationException {
        GameRun.forget();
    }

    /**
     * Takes the last line logged for that event, so it sees the most recent send. It throws if the
     * event was never logged.
     */
    private static String event(String name) {
        List<String> events = GameRun.logs("AppsFlyerLib", "event " + name + " {");
        return events.get(events.size() - 1);
    }

    /**
     * Pattern.quote keeps the entry literal. The entry must follow "{" or a space and end at ","
     * or "}". For example, in "{time_lg=5, mode=o}" the entry "mode=o" matches, but "de=o" does
     * not.
     */
    private static boolean has(String event, String entry) {
        return event.matches(".*[{ ]" + java.util.regex.Pattern.quote(entry) + "[,}].*");
    }

    @Test
    public void gameEventsReachAppsFlyerFirebaseFacebookAndTheAttributionServer() throws Exception {
        GameRun.start();
        StatisticsManager.sendEvent("stage_3");
        assertTrue(GameRun.logged("afEvent", "eventId = stage_3"));
        // A plain event carries only the time_lg stamp, with digits as its value.
        assertTrue(event("stage_3").matches("event stage_3 \\{time_lg=\\d+}"));
        assertTrue(GameRun.logged("FirebaseAnalytics", "event stage_3 Bundle[{time_lg="));
        assertTrue(GameRun.logged("AppEventsLogger", "org.cocos2dx.javascript event stage_3 Bundle[{time_lg="));
        GameRun.waitFor("stage_3 at the attribution server", () -> GameRun.received("/v0/event", "event", "stage_3"));

        String[] fields = {"weapon_id", "weapon_color", "weapon_level", "helmet_id", "helmet_color", "helmet_level",
                "shield_id", "shield_color", "shield_level", "cloak_id", "cloak_color", "cloak_level", "process", "pass", "mode"};
        // The fifteen values a to o go to the fifteen fields in order, so field i is checked
        // against the letter 'a' + i.
        StatisticsManager.sendEquipmentInfo("a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o");
        for (int i = 0; i < fields.length; i++) {
            assertTrue(fields[i], has(event("act_info_equip"), fields[i] + "=" + (char) ('a' + i)));
        }
        GameRun.waitFor("the equipment at the attribution server", () -> GameRun.received("/v0/event", "event", "act_info_equip"));
        String value = StandInServer.received("/v0/event").stream().filter(p -> "act_info_equip".equals(p.get("event"))).findFirst().get().get("value");
        // At the attribution server the equipment is one value text holding the fields, without
        // the time_lg stamp.
        assertTrue(value, value.contains("weapon_id=a") && !value.contains("time_lg"));

        // afPlayValidation must log its stage and hero and send no further AppsFlyer event, which
        // the unchanged AppsFlyerLib log size shows.
        int events = GameRun.log("AppsFlyerLib").size();
        StatisticsManager.afPlayValidation("{}", "sig", "gem", "", "stage_3", "knight");
        assertEquals(List.of("stage=stage_3;hero=knight"), GameRun.log("afPlayValidation"));
        assertEquals(events, GameRun.log("AppsFlyerLib").size());

        GaldeLiaManger.getInstance().sentEventWithNameAndValue("coins", 5);
        GameRun.waitFor("coins at the attribution server", () -> GameRun.received("/v0/event", "value", "5"));
        // The Purchase is built by reflection through its declared String constructor, from order
        // JSON holding only an order id and a product id.
        Constructor<Purchase> made = Purchase.class.getDeclaredConstructor(String.class);
        made.setAccessible(true);
        GaldeLiaManger.getInstance().sendPurchaseEvent(made.newInstance("{\"orderId\":\"GPA.1\",\"productId\":\"gem\"}"), 1.99, "USD");
        GameRun.waitFor("the purchase at the attribution server", () -> GameRun.received("/v0/purchase", "product_id", "gem"));
        Map<String, String> purchase = StandInServer.received("/v0/purchase").get(0);
        assertEquals("1.99", purchase.get("price"));
        assertEquals("USD", purchase.get("currency"));
    }

    /**
     * logEvent2 adds time_lg to the caller's own map and still stamps the event when given null.
     * The fyber_ pingbacks reach AppsFlyer and Firebase but not the Facebook logger, while other
     * names such as ad_shown do reach it.
     */
    @Test
    public void logEvent2StampsTheMapAndKeepsFyberPingbacksFromFacebook() {
        GameRun.start();
        Map<String, Object> values = new HashMap<>();
        values.put("placement", "p1");
        AppsFlyerManager.getInstance().logEvent2(GameConfig.getActivity(), values, "fyber_rwd_pingback");
        AppsFlyerManager.getInstance().logEvent2(GameConfig.getActivity(), null, "fyber_intl_pingback");
        AppsFlyerManager.getInstance().logEvent2(GameConfig.getActivity(), null, "ad_shown");
        assertTrue(values.containsKey("time_lg"));
        assertTrue(has(event("fyber_rwd_pingback"), "time_lg=" + values.get("time_lg")));
        assertTrue(event("fyber_intl_pingback").contains("time_lg="));
        assertTrue(GameRun.logged("FirebaseAnalytics", "event fyber_intl_pingback"));
        assertFalse(GameRun.logged("AppEventsLogger", "org.cocos2dx.javascript event fyber_"));
        assertTrue(GameRun.logged("AppEventsLogger", "org.cocos2dx.javascript event ad_shown"));
    }

    /**
     * Running 185 seconds resumed gives three act_oneminute events, and three minutes paused adds
     * none. A minute after resuming gives the fourth, so pausing stops the tick and resuming
     * starts it again.
     */
    @Test
    @Config(instrumentedPackages = "com.galtetec.appsflyersdk.init") // its clock follows the looper's time
    public void oneMinuteEventAboutOnceAMinuteWhileResumedAndNoneWhilePaused() {
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        GameRun.runFor(Duration.ofSeconds(185));
        assertEquals(3, GameRun.logs("AppsFlyerLib", "event act_oneminute").size());
        game.pause();
        GameRun.runFor(Duration.ofMinutes(3));
        assertEquals(3, GameRun.logs("AppsFlyerLib", "event act_oneminute").size());
        game.resume();
        GameRun.runFor(Duration.ofMinutes(1));
        assertEquals(4, GameRun.logs("AppsFlyerLib", "event act_oneminute").size());
    }

    /**
     * The installer comes from the package manager's install source info, and getInstallerPackage
     * returns an empty string for a package the manager doesn't know. The referrer is fetched
     * three times: with no Play Store, from a store whose referrer service answers, and from one
     * that can't be bound. Each outcome, errors included, becomes an install_referrer event.
     */
    @Test
    public void installReferrerAndInstallerBecomeEvents() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        GameRun.start();
        assertTrue(has(event("install_pkname"), "pkname=com.android.vending"));
        assertEquals("", InstallerPackageResolver.getInstallerPackage(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "no.such.app";
            }
        }));
        // No Play Store on the device.
        assertTrue(has(event("install_referrer"), "error= API not available on the current Play Store app."));

        // A Play Store whose referrer service answers.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 83_000_000;
        shadowOf(app.getPackageManager()).installPackage(store);
        ComponentName service = new ComponentName(store.packageName, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(bind.getAction()));
        // The stub puts the package name it is asked about into the campaign, so the event shows
        // that the request carried the app's package.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle asked) {
                Bundle referrer = new Bundle();
                referrer.putString("install_referrer", "utm_source=ads&utm_campaign=" + asked.getString("package_name"));
                referrer.putLong("referrer_click_timestamp_seconds", 1700000000L);
                referrer.putLong("install_begin_timestamp_seconds", 1700000060L);
                return referrer;
            }
        });
        // The binding completes through the looper, so a second of looper time lets the reply
        // arrive before the event is read.
        InstallReferrerHelper.getInstance().connect(app);
        GameRun.runFor(Duration.ofSeconds(1));
        String referrer = event("install_referrer");
        assertTrue(referrer, has(referrer, "referrerUrl=utm_source=ads&utm_campaign=org.cocos2dx.javascript")
                && has(referrer, "referrerClickTime=1700000000") && has(referrer, "appInstallTime=1700000060")
                && has(referrer, "instantExperienceLaunched=false"));

        // A Play Store that can't be bound to.
        shadowOf(app).declareActionUnbindable(bind.getAction());
        InstallReferrerHelper.getInstance().connect(app);
        GameRun.runFor(Duration.ofSeconds(1));
        // The expected text has two spaces after "error=", exactly as it is logged.
        assertTrue(has(event("install_referrer"), "error=  Connection couldn't be established."));
    }

    /**
     * NoAdInit.facebookeDebug alone logs nothing from the Facebook SDK. FacebookInit.initialize
     * turns on debug and adds APP_EVENTS logging, and both are recorded in the FacebookSdk log.
     */
    @Test
    public void facebookStartsOnlyFromItsDebugSwitch() {
        GameConfig.setActivity(Robolectric.buildActivity(Activity.class).get());
        NoAdInit.getInstance().facebookeDebug();
        assertTrue(GameRun.log("FacebookSdk").isEmpty());
        FacebookInit.initialize();
        assertEquals(List.of("debug true", "logging behaviours [APP_EVENTS], debug true"), GameRun.log("FacebookSdk"));
    }
}
