/*
 * Receives the Play Games server auth code, or an error message if requesting it fails.
 */
package com.galtetec.loginsdk.channel.google.games;

public interface PlayGamesCallback {
    void onSuccess(String serverAuthCode);
    void onError(String errorMsg);
}
