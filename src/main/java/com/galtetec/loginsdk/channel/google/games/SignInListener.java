/*
 * Handles the silent Google sign-in result. It keeps the PlayGamesLogin instance and the caller's
 * callback so that ServerAuthListener can reach both.
 */
package com.galtetec.loginsdk.channel.google.games;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.galtetec.loginsdk.callback.LoginCallback;

class SignInListener implements OnCompleteListener<GoogleSignInAccount>{
    final PlayGamesLogin playGamesLogin;
    final LoginCallback callback;

    SignInListener(PlayGamesLogin playGamesLogin, LoginCallback callback) {
        this.playGamesLogin = playGamesLogin;
        this.callback = callback;
    }

    @Override
    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {

        // A successful silent sign-in only starts the server auth code request; the callback is
        // not called at this step.
        if (task.isSuccessful()) {
            // Web client ID used to request server-side access
            playGamesLogin.handleIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com",new ServerAuthListener(this));
        } else {
            // toString() puts the exception class name as well as its message into the reported
            // error.
            callback.onError("登录错误：" + task.getException().toString());
        }
    }


}
