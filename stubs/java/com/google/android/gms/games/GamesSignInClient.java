// Stand-in for Play Games Services v2's GamesSignInClient. The server auth code follows from the
// signed-in player and the server client that asks; before PlayGamesSdk.initialize it fails.
package com.google.android.gms.games;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GamesSignInClient {
    private static final String TAG = "PlayGames";
    private final Activity activity;

    GamesSignInClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Ignores forceRefreshToken and makes the code locally from player and client id, unlike Play
     * Games, which gets it from Google's servers.
     */
    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (PlayGamesSdk.app != activity.getApplicationContext()) {
            Log.i(TAG, "server-side access refused: PlayGamesSdk not initialized");
            return Task.of(null, new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, "PlayGamesSdk not initialized")), true);
        }
        String code = "4/" + UUID.nameUUIDFromBytes((PlayGamesSdk.player + ":" + serverClientId)
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        Log.i(TAG, "server auth code for player " + PlayGamesSdk.player + " and " + serverClientId);
        return Task.of(code, null, true);
    }
}
