// Stand-in for Firebase Authentication's Google credential maker.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    /** The id token, else the access token, is what signs in. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken != null ? idToken : accessToken);
    }
}
