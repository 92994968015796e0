// Stand-in for Firebase Authentication's Play Games credential maker, named as the code names it.
package com.google.firebase.auth;

public class r_2 {
    public static AuthCredential a(String serverAuthCode) {
        return new AuthCredential("playgames.google.com", serverAuthCode);
    }
}
