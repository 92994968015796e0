/*
 * Starts the game once through GameRun and lets three simulated minutes pass. It then checks, by
 * log tag, that each start-up step ran: the attribution client's platform event, AppsFlyer's
 * install referrer, Firebase sign-in and consent, a ready rewarded ad and the one-minute activity
 * event.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's start. Run with -Dstart.log=true to have the whole log printed (README, Start).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void printLogWhenAsked() {
        // Boolean.getBoolean reads a JVM system property, so any value other than true leaves
        // ShadowLog's output off.
        if (Boolean.getBoolean("start.log")) {
            ShadowLog.stream = System.out;
        }
    }

    @After
    public void forget() throws ReflectiveOperationException {
        GameRun.forget();
    }

    @Test
    public void startRunsTheWholeStartUpChain() {
        GameRun.start();
        GameRun.runFor(Duration.ofMinutes(3));

        GameRun.waitFor("the attribution client's connect", () -> GameRun.received("/v0/event", "platform", "android"));
        assertTrue(GameRun.logged("AppsFlyerLib", "event install_referrer"));
        assertTrue(GameRun.logged("FirebaseAuth", "signed in"));
        assertTrue(GameRun.logged("FirebaseAnalytics", "consent {ANALYTICS_STORAGE=GRANTED"));
        assertTrue(GameRun.logged("Rewarded", "ad ready for"));
        assertTrue(GameRun.logged("AppsFlyerLib", "event act_oneminute"));
    }
}
