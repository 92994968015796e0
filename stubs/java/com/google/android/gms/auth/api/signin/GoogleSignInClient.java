// Stand-in for Google Sign-In's GoogleSignInClient. The device's Google account is the one whose
// id Play services keeps on the device (made once, then kept in SharedPreferences); its id token
// follows from that id and the server client that asked.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleSignInClient {
    private static final String TAG = "GoogleSignIn";
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /** The silent sign-in of the device's account. */
    public Task<GoogleSignInAccount> silentSignIn() {
        SharedPreferences device = activity.getSharedPreferences("play_services", Context.MODE_PRIVATE);
        String id = device.getString("account", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            device.edit().putString("account", id).apply();
        }
        String idToken = options.serverClientId == null ? null : UUID.nameUUIDFromBytes(
                (id + ":" + options.serverClientId).getBytes(StandardCharsets.UTF_8)).toString();
        Log.i(TAG, "silent sign-in of account " + id + ", scopes " + options.scopes + ", email " + options.email
                + ", id token " + (idToken == null ? "not asked" : "for " + options.serverClientId));
        return Task.of(new GoogleSignInAccount(id, idToken), null, true);
    }
}
