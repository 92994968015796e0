/*
 * Exchanges Google ID tokens, Play Games server auth codes and Facebook access tokens for a
 * Firebase sign-in, and reports results through LoginCallback. init must run first: it sets
 * firebaseAuth, prepares the Google sign-in options and registers the Facebook login callback on a
 * CallbackManager. onActivityResult handles the Google result for its request code and forwards
 * every result to that CallbackManager. Each sign-in builds a credential, calls
 * signInWithCredential, and sends success or error events through AppsFlyerManager.
 */
package com.galtetec.loginsdk.manager;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.PlayGamesAuthProvider;
import com.galtetec.appsflyersdk.init.AppsFlyerManager;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.config.NoAdInit;
import com.galtetec.interactivesdk.config.ResourcesString;
import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;
import com.galtetec.interactivesdk.utils.Utils;
import com.galtetec.loginsdk.bean.UserInfo;
import com.galtetec.loginsdk.callback.LoginCallback;
import com.galtetec.loginsdk.userinfo.LoginInfoBuilder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseLoginManager {
    private static FirebaseLoginManager instance;
    private FirebaseAuth firebaseAuth;
    private CallbackManager callbackManager;
    /**
     * When set, the matching sign-in method returns the token directly to the callback without
     * signing in to Firebase.
     */
    private boolean facebookSignedIn = false;
    private boolean googleSignedIn = false;
    private LoginCallback facebookCallback;
    private LoginCallback googleCallback;

    /**
     * Sends the user's profile fields plus the login type as one event named eventName. The user
     * must be non-null, which getUserInfoJson checks before calling.
     */
    private static void trackLogin(FirebaseUser user,String loginType,String eventName){
        Map<String, Object> params = new HashMap<>();
        params.put("displayname",user.getDisplayName());
        params.put("email",user.getEmail());
        params.put("phonenumber",user.getPhoneNumber());
        params.put("providerId",user.getProviderId());
        params.put("tenantId",user.getTenantId());
        params.put("uid",user.getUid());
        params.put("type",loginType);
        AppsFlyerManager.getInstance().logEvent2(GameConfig.getActivity(),params,eventName);
    }
    private void trackAction(String eventName){
        Map<String, Object> params = new HashMap<>();
        AppsFlyerManager.getInstance().logEvent2(GameConfig.getActivity(),params,eventName);
    }
    /**
     * Delegates to trackLoginError, so every failure is sent under the single event name
     * login_error.
     */
    static void trackError(String type,String error){
        trackLoginError(type,error);
    }
    /**
     * callbackManager is created in loginWithFacebook, so init must have run before any activity
     * result arrives here.
     */
    private void forwardActivityResult(int requestCode, int resultCode, Intent data){
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called from handleGoogleResult. Both outcomes are reported through googleCallback, when one
     * is set.
     */
    private void signInWithGoogleToken(String token) {
        // With googleSignedIn set, the raw ID token itself is the result and Firebase is not
        // contacted.
        if (googleSignedIn) {
            googleCallback.onSuccess(token);
        } else {
            // Only the ID token is used, so the access-token argument is null.
            final AuthCredential credential = GoogleAuthProvider.getCredential(token, null);
            firebaseAuth.signInWithCredential(credential).addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    Utils.log("onComplete::");
                    if (task.isSuccessful()) {
                        FirebaseUser user = firebaseAuth.getCurrentUser();
                        trackAction("act_login_account_google");
                        if (googleCallback != null) googleCallback.onSuccess(LoginInfoBuilder.buildLoginInfo(user,"Google",token));
                    } else {
                        if (googleCallback != null) googleCallback.onError(task.getException().getMessage());
                        trackError("GoogleLogin",task.getException().getMessage());
                    }
                }
            });
        }
    }


    /**
     * type names the flow (for example GoogleLogin or FacebookLogin) and error holds the message;
     * dev_type is always Android.
     */
    private static void trackLoginError(String type,String error){
        Map<String, Object> params = new HashMap<>();
        params.put("type",type);
        params.put("error",error);
        params.put("dev_type","Android");
        AppsFlyerManager.getInstance().logEvent2(GameConfig.getActivity(),params,"login_error");
    }

    /**
     * Only results carrying the Google sign-in request code are handled here. Other results pass
     * through untouched, so onActivityResult can still forward them to Facebook.
     */
    private void handleGoogleResult(int requestCode, int resultCode, Intent data) {
        // request code of the Google sign-in intent
        if (requestCode == 9001) {
            Utils.log("googleonActivityResult");
            Task<GoogleSignInAccount> task = com.google.android.gms.auth.api.signin.GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult(ApiException.class) throws ApiException for a failed sign-in, which
                // sends control to the catch below.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                signInWithGoogleToken(account.getIdToken());
            } catch (ApiException e) {
                Utils.log(e.getLocalizedMessage() + "::");
                if (googleCallback != null) googleCallback.onError(e.getLocalizedMessage());
                trackError("GoogleLogin",task.getException().getMessage());
            }
        }
    }

    private void initFirebase() {
        firebaseAuth = FirebaseAuth.getInstance();
    }

    public static FirebaseLoginManager getInstance() {
        if (instance == null) {
            instance = new FirebaseLoginManager();
        }
        return instance;
    }

    private void configureGoogleSignIn() {
        // The client id comes from app resources and is requested as the ID token audience,
        // together with the email address.
        String lg_google_id = NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_google_id);
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        builder.requestIdToken(lg_google_id);
        builder.requestEmail();
        GoogleSignInOptions signInOptions = builder.build();
        com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(GameConfig.getActivity(), signInOptions);
    }

    public void loginWithFacebook() {
        // Each call replaces any earlier CallbackManager, so only the latest button registration
        // receives forwarded results.
        callbackManager = CallbackManager.Factory.create();
        LoginButton loginButton = new LoginButton(GameConfig.getActivity());
        loginButton.setReadPermissions("email", "public_profile");
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                Utils.log("onCancel");
                // A cancelled login is reported to the caller as an error and logged as a
                // FacebookLogin error event.
                facebookCallback.onError("取消登录");
                trackError("FacebookLogin","取消登录");
            }

            @Override
            public void onError(FacebookException error) {
                Utils.log("onError");
                facebookCallback.onError(error.getMessage());
                trackError("FacebookLogin",error.getMessage());
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                Utils.log("onSuccess");
                signInWithFacebook(loginResult.getAccessToken().getToken(), facebookCallback);
            }
        });
    }

    /**
     * Google handling runs first. Then every result, Google's included, goes to the Facebook
     * CallbackManager, which ignores request codes it does not own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleGoogleResult(requestCode, resultCode, data);
        forwardActivityResult(requestCode, resultCode, data);
    }

    /**
     * Signs in with a Play Games server auth code through PlayGamesAuthProvider. The success path
     * reads the firebaseAuth field through getCurrentUser, so init must have run first.
     */
    public void signInWithGoogle(String serverAuthCode, LoginCallback callback) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        AuthCredential credential = PlayGamesAuthProvider.getCredential(serverAuthCode);
        auth.signInWithCredential(credential).addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Utils.log("signInWithCredential:success");
                    FirebaseUser user = getCurrentUser();
                    // The login type stored in the JSON is the fixed label "google game play", and
                    // fastjson serializes the object.
                    UserInfo userinfo = new UserInfo(user.getEmail(), user.getPhoneNumber(), user.getUid(), user.getDisplayName(), "google game play");
                    String userStr = JSON.toJSONString(userinfo);
                    callback.onSuccess(userStr);
                } else {
                    Utils.log("signInWithCredential:failure" + task.getException());
                    callback.onError(task.getException().toString());
                }
            }
        });

    }


    public FirebaseUser getCurrentUser() {
        return firebaseAuth.getCurrentUser();
    }

    /**
     * Follows the same flow as signInWithGoogleToken, but takes a Facebook access token and
     * receives the callback as an argument. Success sends act_login_account_facebook and returns
     * LoginInfoBuilder output labelled Facebook.
     */
    public void signInWithFacebook(String token, LoginCallback callback) {
        if (facebookSignedIn) {
            callback.onSuccess(token);
        } else {
            AuthCredential credential = FacebookAuthProvider.getCredential(token);
            firebaseAuth.signInWithCredential(credential).addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        FirebaseUser user = firebaseAuth.getCurrentUser();
                        trackAction("act_login_account_facebook");
                        callback.onSuccess(LoginInfoBuilder.buildLoginInfo(user,"Facebook",token));
                    } else {
                        callback.onError(task.getException().getMessage());
                        trackError("FacebookLogin",task.getException().getMessage());
                    }
                }
            });
        }
    }




    /**
     * Returns null when Firebase has no current user. Otherwise it builds UserInfo with the type
     * saved under the preference key loginsign (default "nul"), logs a login_user event and
     * returns the JSON.
     */
    public String getUserInfoJson() {
        FirebaseUser user = firebaseAuth.getCurrentUser();
        String lg_type = SharedPreferencesUtils.getParam(GameConfig.getActivity(), "loginsign", "nul").toString();
        if (user == null) {
            Utils.log("登录失败 未找到用户信息");
            return null;
        } else {
            Utils.log("登录类型"+lg_type);
            UserInfo userinfo = new UserInfo(user.getEmail(), user.getPhoneNumber(), user.getUid(), user.getDisplayName(), lg_type);
            String userStr = JSON.toJSONString(userinfo);
            Utils.log("登录成功"+userStr);
            trackLogin(user,lg_type,"login_user");
            return userStr;
        }
    }

    /**
     * Sets up what the other methods read: firebaseAuth for the sign-in paths and getUserInfoJson,
     * and the CallbackManager that onActivityResult forwards to. Call it before any of them.
     */
    public void init() {
        Utils.getGaid(GameConfig.getActivity());
        initFirebase();
        configureGoogleSignIn();
        loginWithFacebook();
    }
}
