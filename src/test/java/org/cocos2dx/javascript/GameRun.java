package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * Runs the game as the device would: AfApplication (Robolectric's application, from the manifest),
 * then AppActivity, with the stand-in servers up. The glue keeps its state in singletons, which
 * live as long as the test JVM: forget() drops them after each test.
 */
public final class GameRun {

    private static final String[] SINGLETONS = {
            "com.galtetec.interactivesdk.config.AdInit", "com.galtetec.interactivesdk.config.GDPRUtils",
            "com.galtetec.interactivesdk.config.GameConfig", "com.galtetec.interactivesdk.config.NoAdInit",
            "com.galtetec.interactivesdk.config.OkhttpUtils", "com.galtetec.interactivesdk.config.AdmobInitUtils",
            "com.galtetec.interactivesdk.config.SavedGamesUtils", "com.galtetec.appsflyersdk.referrer.InstallReferrerHelper",
            "com.galtetec.appsflyersdk.init.ActivityLifecycleTracker", "com.galtetec.appsflyersdk.init.AppsFlyerManager",
            "com.galtetec.appsflyersdk.analytics.AnalyticsTracker", "com.galtetec.loginsdk.channel.google.games.PlayGamesLogin",
            "com.galtetec.loginsdk.manager.FirebaseLoginManager", "com.galtetec.fybersdk.ads.FyberAdManager",
            "com.galtetec.fybersdk.ads.FyberSdkManager", "com.galtetec.googleplaysdk.billing.BillingManager",
            "com.galtetec.googleplaysdk.billing.PurchaseUploader",
            "com.galtetec.googleplaysdk.billing.PlayStorage", "com.galtetec.facebooksdk.ShareManager",
            "com.galtetec.facebooksdk.FacebookEventTracker", "org.cocos2dx.javascript.GaldeLiaManger",
            "org.cocos2dx.javascript.AppActivity", "com.galdelia.android.AnalyticsClient",
            "com.appsflyer.AppsFlyerLib", "com.google.firebase.auth.FirebaseAuth",
            "com.google.firebase.analytics.FirebaseAnalytics", "com.tencent.mmkv.MMKV", "com.fyber.FairBid",
            "com.fyber.fairbid.ads.Rewarded", "com.fyber.fairbid.ads.Interstitial",
    };

    private GameRun() {
    }

    /** Starts the stand-in servers and the game's activity, and lets the start-up settle. */
    public static AppActivity start() {
        StandInServer.start();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        runFor(Duration.ofSeconds(2));
        return activity;
    }

    /** Drops the singletons and what the stand-ins kept, so that the next test starts afresh. */
    public static void forget() throws ReflectiveOperationException {
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                } else if (Modifier.isStatic(modifiers) && field.getType() == java.util.concurrent.atomic.AtomicBoolean.class) {
                    field.setAccessible(true);
                    ((java.util.concurrent.atomic.AtomicBoolean) field.get(null)).set(false);
                } else if (Modifier.isStatic(modifiers) && java.util.Collection.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    ((java.util.Collection<?>) field.get(null)).clear();
                }
            }
        }
        BillingClient.reset();
        StandInServer.reset();
    }

    /** Lets simulated time pass on the main looper, giving the network threads real time beside it. */
    public static void runFor(Duration time) {
        for (long step = 0; step < time.toMillis(); step += 500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            sleep(10);
        }
    }

    /** Waits, in real time, until done holds, running the main looper meanwhile. */
    public static void waitFor(String what, BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The messages logged under a tag, in order. */
    public static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Whether a message logged under the tag starts with this text. */
    public static boolean logged(String tag, String start) {
        for (String message : log(tag)) {
            if (message.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    /** The scripts that reached the game's JavaScript bridge. */
    public static List<String> scripts() {
        return log("Cocos2dxJsBridge");
    }

    /** Whether a request with these params reached the stand-in server at this path. */
    public static boolean received(String path, String key, String value) {
        for (Map<String, String> params : StandInServer.received(path)) {
            if (value.equals(params.get(key))) {
                return true;
            }
        }
        return false;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The messages logged under a tag that start with this text, in order. */
    public static List<String> logs(String tag, String start) {
        List<String> found = new ArrayList<>();
        for (String message : log(tag)) {
            if (message.startsWith(start)) {
                found.add(message);
            }
        }
        return found;
    }
}
