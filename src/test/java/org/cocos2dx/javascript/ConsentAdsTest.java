/*
 * Drives the consent flow and the ad start-ups that follow it, checking each step by what the SDK
 * classes log through Robolectric's ShadowLog. The first test follows a single start. The other
 * tests call GameConfig, AdInit and GDPRUtils again on the same activity and count log lines, so
 * each count includes everything earlier calls in that test logged. GameRun.forget clears the
 * static state after each test, so the next start begins afresh.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtetec.interactivesdk.config.AdInit;
import com.galtetec.interactivesdk.config.GDPRUtils;
import com.galtetec.interactivesdk.config.GameConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GameConfig's entry points: the consent flow, then what each starts (FairBid, AdMob, nothing). */
@RunWith(RobolectricTestRunner.class)
public class ConsentAdsTest {

    @After
    public void forget() throws ReflectiveOperationException {
        GameRun.forget();
    }

    @Test
    public void adInitAsksConsentThenStartsFairBidOnTheGameActivityAndPollsItsPlacements() {
        AppActivity activity = GameRun.start();

        assertTrue(GameRun.logged("ConsentForm", "form shown and dismissed: consent obtained"));
        assertTrue(GameRun.logs("AppsFlyerLib", "event GDPR_stat").get(0).contains("action=ad_request"));
        assertEquals(List.of("consent {ANALYTICS_STORAGE=GRANTED, AD_STORAGE=GRANTED}"), 
                GameRun.logs("FirebaseAnalytics", "consent"));
        assertEquals(List.of("configured for YOUR_FYBER_APP_ID", "started YOUR_FYBER_APP_ID on " + activity + ", logs on"),
                GameRun.log("FairBid"));
        assertEquals(List.of("GDPR consent true"), GameRun.log("UserInfo"));
        assertEquals(List.of("consent true"), GameRun.log("IronSource"));
        List<String> rewarded = List.of("listener set", "ad ready for YOUR_FYBER_REWARDED_ID_1", "ad ready for YOUR_FYBER_REWARDED_ID_2");
        assertEquals(rewarded, GameRun.log("Rewarded"));
        assertTrue(GameRun.logged("Interstitial", "ad ready for YOUR_FYBER_INTERSTITIAL_ID_2"));
        // Counting before and after 50 simulated seconds shows that the placement poll repeats,
        // not just once at start.
        int polls = GameRun.logs("fyber", "定时查询开始").size();
        GameRun.runFor(Duration.ofSeconds(50));
        assertTrue(GameRun.logs("fyber", "定时查询开始").size() > polls);
        assertTrue(GameRun.logged("fyber", "YOUR_FYBER_REWARDED_ID_2激励查询结果true"));
        // The Rewarded log is unchanged after the polls: polling logs its result under fyber but
        // adds no second ready callback.
        assertEquals(rewarded, GameRun.log("Rewarded"));
        assertFalse(GameRun.logged("FairBid", "test suite"));
    }

    @Test
    public void consentKeptFromAnEarlierRunAnswersAtOnceAndEachEntryPointStartsOnlyItsOwn() {
        AppActivity activity = GameRun.start();
        List<Boolean> answers = new ArrayList<>();
        // The answer is checked before the looper runs, so consent stored by the start is answered
        // synchronously, without a form.
        GDPRUtils.getInstance().getGDPR(answers::add);
        assertEquals(List.of(true), answers);

        GameConfig.init(activity);
        // The start logged one analytics consent and FairBid's two lines; init adds a second
        // consent but no FairBid line, and MobileAds stays silent.
        assertEquals(2, GameRun.logs("FirebaseAnalytics", "consent {ANALYTICS_STORAGE=GRANTED").size());
        assertEquals(2, GameRun.log("FairBid").size());
        assertTrue(GameRun.log("MobileAds").isEmpty());

        // admobInit starts MobileAds only, leaving FairBid at its two lines.
        GameConfig.admobInit(activity);
        assertEquals(List.of("initialized for org.cocos2dx.javascript"), GameRun.log("MobileAds"));
        assertEquals(2, GameRun.log("FairBid").size());

        AdInit.getInstance().initLog();
        // Index 3 is the fourth FairBid line, so initLog added at least two lines after the
        // start's two, the fourth being a fresh start on the same activity with logs on.
        assertEquals("started YOUR_FYBER_APP_ID on " + activity + ", logs on", GameRun.log("FairBid").get(3));
        assertFalse(GameRun.logged("FairBid", "test suite"));
    }

    @Test
    public void setGdprShowsTheFormAgainAndPrivacyOptionsFollowTheConsentStatus() {
        AppActivity activity = GameRun.start();
        GDPRUtils gdpr = GDPRUtils.getInstance();
        assertTrue(gdpr.isPrivacyOptionsRequired());
        List<Boolean> answers = new ArrayList<>();
        gdpr.setGDPR(answers::add);
        // The answer is checked only after a simulated second, which gives the main looper time to
        // load the form.
        GameRun.runFor(Duration.ofSeconds(1));
        assertEquals(List.of(true), answers);
        assertTrue(GameRun.logged("ConsentForm", "form loaded"));

        // Consent found required on an earlier run, not yet obtained: the form is shown again.
        activity.getSharedPreferences("consent", 0).edit().putInt("status", 2).commit();
        gdpr.getGDPR(answers::add);
        GameRun.runFor(Duration.ofSeconds(1));
        assertEquals(List.of(true, true), answers);

        // A device where consent is not required: no form to load, the answer still comes.
        activity.getSharedPreferences("consent", 0).edit().putInt("status", 1).commit();
        gdpr.getGDPR(answers::add);
        // A stored status of 1 makes privacy options no longer required, unlike the status the
        // start left.
        assertFalse(gdpr.isPrivacyOptionsRequired());
        gdpr.setGDPR(answers::add);
        GameRun.runFor(Duration.ofSeconds(1));
        // Four answers in all: each of the four getGDPR and setGDPR calls answered true once, even
        // where no form was loaded.
        assertEquals(List.of(true, true, true, true), answers);
        // findFirst().get() throws if no start_error event was logged; passing the event as the
        // assertTrue message prints it when errorCode=3 is missing.
        String error = GameRun.logs("AppsFlyerLib", "event GDPR_stat").stream().filter(e -> e.contains("start_error")).findFirst().get();
        assertTrue(error, error.contains("errorCode=3"));
    }
}
