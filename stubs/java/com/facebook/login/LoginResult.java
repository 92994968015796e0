package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for the Facebook SDK's login result; a() is its access token (obfuscated name).
 */
public class LoginResult {
    private final AccessToken token;

    public LoginResult(AccessToken token) {
        this.token = token;
    }

    public AccessToken a() {
        return token;
    }
}
