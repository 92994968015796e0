package com.facebook.login.widget;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's login button: registers its callback under its own request
 * code; a RESULT_OK intent holding EXTRA_TOKEN logs in with that token.
 */
public class LoginButton {
    private static final String TAG = "LoginButton";
    public static final int REQUEST_CODE = 0xFB01;
    public static final String EXTRA_TOKEN = "access_token";
    private List<String> permissions;

    public LoginButton(Context context) {
        Log.d(TAG, "created for " + context);
    }

    public void setReadPermissions(String... permissions) {
        this.permissions = Arrays.asList(permissions);
        Log.d(TAG, "read permissions " + this.permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, callback, LoginButton::result);
        Log.d(TAG, "login callback registered, permissions " + permissions);
    }

    private static LoginResult result(Intent data) {
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        Log.d(TAG, token == null ? "login without a token" : "logged in");
        return token == null ? null : new LoginResult(new AccessToken(token));
    }
}
