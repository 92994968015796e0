// Stand-in for Firebase Authentication's FirebaseAuth (its server can't be had). A sign-in with a
// token signs in the user whose uid follows from the provider and the token, and keeps that user
// signed in on the device (the app's SharedPreferences), as Firebase does.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static final String TAG = "FirebaseAuth";
    private static FirebaseAuth instance;

    public static FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    private static SharedPreferences store() {
        return ActivityThread.currentApplication().getSharedPreferences("firebase_auth", Context.MODE_PRIVATE);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.token == null || credential.token.isEmpty()) {
            Log.i(TAG, "sign-in with " + credential.provider + " refused: empty token");
            return Task.of(null, new FirebaseException("The " + credential.provider + " credential has no token"), true);
        }
        String uid = UUID.nameUUIDFromBytes((credential.provider + ":" + credential.token)
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 28);
        store().edit().putString("uid", uid).putString("provider", credential.provider).apply();
        Log.i(TAG, "signed in " + uid + " with " + credential.provider);
        return Task.of(new AuthResult(), null, true);
    }

    /** The signed-in user, or null. */
    public FirebaseUser getCurrentUser() {
        String uid = store().getString("uid", null);
        return uid == null ? null : new FirebaseUser(uid, store().getString("provider", null));
    }
}
