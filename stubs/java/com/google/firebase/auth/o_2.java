// Stand-in for Firebase Authentication's Google credential maker, named as the code names it.
package com.google.firebase.auth;

public class o_2 {
    /** The id token, else the access token, is what signs in. */
    public static AuthCredential a(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken != null ? idToken : accessToken);
    }
}
