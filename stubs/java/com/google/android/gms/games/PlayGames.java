// Stand-in for Play Games Services v2's PlayGames entry point.
package com.google.android.gms.games;

import android.app.Activity;

public class PlayGames {
    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(activity);
    }
}
