/*
 * Runs the login SDK's Play Games and Firebase sign-ins, and the routing of a share result, under
 * Robolectric. Outcomes are read from GameRun's recorded logs and from a LoginCallback that
 * appends each answer to a list. Successes are stored as the user info string and errors with an
 * "error " prefix. answer() waits for and removes the oldest entry, so each call consumes one
 * callback in arrival order. Some tests start the whole game with GameRun.start, while others call
 * signInsReady for only the setup the sign-ins use.
 */
package com.galtetec.loginsdk.channel.google.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.galtetec.appsflyersdk.init.AppsFlyerManager;
import com.galtetec.facebooksdk.ShareManager;
import com.galtetec.facebooksdk.callback.ShareListener;
import com.galtetec.googleplaysdk.bean.LgPurchase;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.config.NoAdInit;
import com.galtetec.loginsdk.callback.LoginCallback;
import com.galtetec.loginsdk.manager.FirebaseLoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.GameRun;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Play Games login, the Firebase sign-ins, the user info, and the share result that comes back. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Filled by callback on each answer and emptied from the front by answer().
     */
    private final List<String> answers = new ArrayList<>();
    /**
     * The "error " prefix lets tests tell failures apart from user-info JSON with startsWith.
     */
    private final LoginCallback callback = new LoginCallback() {
        @Override
        public void onSuccess(String userInfo) {
            answers.add(userInfo);
        }

        @Override
        public void onError(String errorMessage) {
            answers.add("error " + errorMessage);
        }
    };

    @After
    public void forget() throws ReflectiveOperationException {
        GameRun.forget();
    }

    /** The parts of NoAdInit.init that the sign-ins need, without the Play Games login that it starts. */
    private Activity signInsReady() {
        // setup() takes the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameConfig.setActivity(activity);
        GameConfig.setDebug(true);
        AppsFlyerManager.getInstance().init2(activity.getApplication(), "key");
        FirebaseLoginManager.getInstance().init();
        return activity;
    }

    /**
     * Blocks through GameRun.waitFor until a callback has run, then removes the oldest answer, so
     * successive calls read answers in the order they came.
     */
    private String answer() {
        GameRun.waitFor("an answer", () -> !answers.isEmpty());
        return answers.remove(0);
    }

    /**
     * After a full start, the Firebase user's uid must appear in two places: in the FirebaseAuth
     * log as a Play Games sign-in, and in the logged user JSON. That JSON is parsed after skipping
     * the log line's first four characters.
     */
    @Test
    public void playGamesLoginGoesThroughGoogleAndServerAccessToFirebase() {
        GameRun.start();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertTrue(GameRun.logged("FirebaseAuth", "signed in " + uid + " with playgames.google.com"));
        JSONObject user = JSON.parseObject(GameRun.logs("examplesdk", "登录成功").get(0).substring(4));
        assertEquals(uid, user.getString("uid"));
        assertEquals("google game play", user.getString("loginType"));
    }

    /**
     * Covers three failure paths, each ending in onError with its own message. The first is a
     * sign-in result from a null intent. The second is a silent Google sign-in whose next step
     * fails. The third is an empty Google token.
     */
    @Test
    public void aFailedPlayGamesStepEndsInOnErrorWithItsPrefix() {
        Activity activity = signInsReady();
        PlayGamesLogin login = PlayGamesLogin.getInstance();
        // A task from a null intent is a failed sign-in, so the listener reports the first prefix.
        new SignInListener(login, callback).onComplete(GoogleSignIn.getSignedInAccountFromIntent(null));
        assertTrue(answer().startsWith("error 登录错误："));
        // Signed in to Google, but the Play Games SDK was not initialized for this app.
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).silentSignIn().addOnCompleteListener(new SignInListener(login, callback));
        assertTrue(answer().startsWith("error 获得ID错误："));
        login.loginWithGoogleToken("", callback);
        assertTrue(answer().contains("credential has no token"));
    }

    /**
     * Before any sign-in, getUserInfoJson is null and LgPurchase.setUid stores an empty string.
     * After the sign-ins, setUid stores the same JSON that getUserInfoJson returns.
     */
    @Test
    public void firebaseSignInsWithATokenGiveTheUserAndWithoutOneAnError() {
        signInsReady();
        FirebaseLoginManager manager = FirebaseLoginManager.getInstance();
        assertNull(manager.getUserInfoJson());
        LgPurchase purchase = new LgPurchase();
        purchase.setUid();
        assertEquals("", purchase.getUid());

        manager.signInWithFacebook("fb-token", callback);
        JSONObject user = JSON.parseObject(answer());
        assertEquals("Facebook", user.getString("loginType"));
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), user.getString("uid"));
        assertEquals("0", user.getString("email"));
        // A Facebook sign-in is also reported to AppsFlyer, as act_login_account_facebook and as
        // login_info with the type and provider.
        assertTrue(GameRun.logged("AppsFlyerLib", "event act_login_account_facebook"));
        String info = GameRun.logs("AppsFlyerLib", "event login_info").get(0);
        assertTrue(info, info.contains("type=Facebook") && info.contains("providerId=facebook.com"));

        // An empty token fails and is reported as login_error with type FacebookLogin and dev_type
        // Android.
        manager.signInWithFacebook("", callback);
        assertTrue(answer().startsWith("error "));
        String error = GameRun.logs("AppsFlyerLib", "event login_error").get(0);
        assertTrue(error, error.contains("type=FacebookLogin") && error.contains("dev_type=Android"));

        // The Google path reports loginType "google game play", the same as the Play Games login.
        manager.signInWithGoogle("play-code", callback);
        assertEquals("google game play", JSON.parseObject(answer()).getString("loginType"));
        manager.signInWithGoogle("", callback);
        assertTrue(answer().startsWith("error "));

        String json = manager.getUserInfoJson();
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), JSON.parseObject(json).getString("uid"));
        assertTrue(GameRun.logged("AppsFlyerLib", "event login_user"));
        purchase.setUid();
        assertEquals(json, purchase.getUid());
    }

    /**
     * NoAdInit.onActivityResult hands the share request code to the share dialog's callback.
     * RESULT_OK becomes onSuccess and RESULT_CANCELED becomes onCancel. Any other code, here 7,
     * becomes onError with the message "result code 7". The callback names are logged under
     * "share", and the listener gets the matching outcome.
     */
    @Test
    public void aShareResultReachesTheShareDialogsCallbackAndTheGamesListener() {
        GameRun.start();
        List<String> outcomes = new ArrayList<>();
        ShareManager.getInstance().setListener(new ShareListener() {
            @Override
            public void onSuccess(Sharer.Result result) {
                outcomes.add("done");
            }

            @Override
            public void onCancel() {
                outcomes.add("cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                outcomes.add(error.getMessage());
            }
        });
        int share = ShareDialog.REQUEST_CODE;
        NoAdInit.getInstance().onActivityResult(share, Activity.RESULT_OK, new Intent());
        NoAdInit.getInstance().onActivityResult(share, Activity.RESULT_CANCELED, null);
        NoAdInit.getInstance().onActivityResult(share, 7, null);
        assertEquals(List.of("onSuccess", "onCancel", "onError"), GameRun.log("share"));
        assertEquals(List.of("done", "cancelled", "result code 7"), outcomes);
    }

    /**
     * Request code 9001 is handled as a Google sign-in result. With no login waiting for it, a
     * cancelled result is only reported as a login_error of type GoogleLogin.
     */
    @Test
    public void aGoogleSignInResultThatNobodyAwaitsIsOnlyTracked() {
        GameRun.start();
        NoAdInit.getInstance().onActivityResult(9001, Activity.RESULT_CANCELED, null);
        String error = GameRun.logs("AppsFlyerLib", "event login_error").get(0);
        assertTrue(error, error.contains("type=GoogleLogin"));
    }
}
