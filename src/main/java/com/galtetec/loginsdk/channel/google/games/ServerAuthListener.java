/*
 * Connects handleIdToken back into the sign-in chain. A server auth code goes to
 * loginWithGoogleToken with the original callback, and a failure is logged and then reported with
 * a prefix.
 */
package com.galtetec.loginsdk.channel.google.games;

import com.galtetec.interactivesdk.utils.Utils;

class ServerAuthListener implements PlayGamesCallback{
    final SignInListener signInListener;

    ServerAuthListener(SignInListener signInListener) {
        this.signInListener = signInListener;
    }

    @Override
    public void onSuccess(String serverAuthCode) {
        signInListener.playGamesLogin.loginWithGoogleToken(serverAuthCode,signInListener.callback);
    }

    @Override
    public void onError(String errorMsg) {
        Utils.log("获得ID错误："+errorMsg);
        signInListener.callback.onError("获得ID错误："+errorMsg);
    }
}
