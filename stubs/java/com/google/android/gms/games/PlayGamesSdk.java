// Stand-in for Play Games Services v2's PlayGamesSdk. Initializing signs in the device's player
// (made once, then kept in SharedPreferences) for this run of the app.
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PlayGamesSdk {
    private static final String TAG = "PlayGames";
    /** The app that initialized, and its player. */
    static Context app;
    static String player;

    public static void initialize(Context context) {
        SharedPreferences device = context.getSharedPreferences("play_games", Context.MODE_PRIVATE);
        String id = device.getString("player", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            device.edit().putString("player", id).apply();
        }
        app = context.getApplicationContext();
        player = id;
        Log.i(TAG, "initialized; player " + id + " signed in");
    }
}
