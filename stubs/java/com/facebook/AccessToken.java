package com.facebook;

/**
 * Stand-in for the Facebook SDK's access token; j() is the token string (obfuscated name).
 */
public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String j() {
        return token;
    }
}
