/*
 * Signs a player into Firebase through Google Play Games. login initializes the Play Games SDK and
 * starts a silent Google sign-in. SignInListener then calls handleIdToken, and ServerAuthListener
 * passes the returned server auth code through loginWithGoogleToken to
 * FirebaseLoginManager.signInWithGoogle. handleIdToken needs the static gamesSignInClient that
 * getInstance creates, and every step needs GameConfig.getActivity() to be set.
 */
package com.galtetec.loginsdk.channel.google.games;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.Utils;
import com.galtetec.loginsdk.callback.LoginCallback;
import com.galtetec.loginsdk.manager.FirebaseLoginManager;

public class PlayGamesLogin {

    private static GamesSignInClient gamesSignInClient;


    private void startGoogleSignIn(LoginCallback callback) {
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        builder.requestScopes(Drive.SCOPE_APPFOLDER);
        GoogleSignInOptions signInOptions = builder.build();
        GoogleSignInClient signInClient = com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(GameConfig.getActivity(), signInOptions);
        // The listener is tied to the activity, so Play Services removes it once that activity
        // stops. Success continues in SignInListener; failure goes to callback.onError.
        signInClient.silentSignIn().addOnCompleteListener(GameConfig.getActivity(), new SignInListener(this, callback));
    }

    private static PlayGamesLogin instance;

    public static PlayGamesLogin getInstance() {
        if (instance == null) {
            instance = new PlayGamesLogin();
        }

        // The client is created once, from whichever activity is current on the first call, and
        // later calls reuse it.
        if (gamesSignInClient == null) {
            gamesSignInClient = PlayGames.getGamesSignInClient(GameConfig.getActivity());
        }
        return instance;
    }

    /**
     * 初始化sdk
     */
    public void login() {
        PlayGamesSdk.initialize(GameConfig.getActivity());
        // This callback only writes the outcome to the log, so callers of login are not told
        // whether it succeeded or failed.
        startGoogleSignIn(new LoginCallback() {
            @Override
            public void onSuccess(String userInfo) {
                Utils.log("登录成功"+userInfo);
            }

            @Override
            public void onError(String errorMessage) {
                Utils.log("登录失败");
            }
        });
    }


    public void loginWithGoogleToken(String serverAuthCode,LoginCallback callback){
        Utils.log("::::tk");
        FirebaseLoginManager.getInstance().signInWithGoogle(serverAuthCode, callback);
    }

    public void handleIdToken(String serverClientId, final PlayGamesCallback callback) {
        // Passing false means no refresh token is forced; on success the task yields the server
        // auth code for serverClientId.
        Task<String> serverAuthCodeTask = gamesSignInClient.requestServerSideAccess(serverClientId, false);
        serverAuthCodeTask.addOnCompleteListener(new OnCompleteListener<String>() {
                             @Override
                             public void onComplete(@NonNull Task<String> task) {
                                 if (task.isSuccessful()) {
                                     callback.onSuccess(task.getResult());
                                 }else {
                                     // If the failed task carries no exception,
                                     // getLocalizedMessage throws, and the catch reports a fixed
                                     // fallback message instead.
                                     try {
                                         callback.onError(task.getException().getLocalizedMessage());
                                     } catch (Exception e) {
                                         callback.onError("未知错误");
                                     }
                                 }
                             }
                         }
        );

    }
}
