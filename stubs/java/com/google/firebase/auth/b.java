// Stand-in for Firebase Authentication's Facebook credential maker, named as the code names it.
package com.google.firebase.auth;

public class b {
    public static AuthCredential a(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
