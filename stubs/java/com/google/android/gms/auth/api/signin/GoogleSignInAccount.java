// Stand-in for Google Sign-In's GoogleSignInAccount: a signed-in account of the device.
package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

public class GoogleSignInAccount implements Serializable {
    final String id;
    private final String idToken;

    GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    /** The id token, when the options asked for one. */
    public String getIdToken() {
        return idToken;
    }
}
