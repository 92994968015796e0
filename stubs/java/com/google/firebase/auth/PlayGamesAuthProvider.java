// Stand-in for Firebase Authentication's Play Games credential maker.
package com.google.firebase.auth;

public class PlayGamesAuthProvider {
    public static AuthCredential getCredential(String serverAuthCode) {
        return new AuthCredential("playgames.google.com", serverAuthCode);
    }
}
