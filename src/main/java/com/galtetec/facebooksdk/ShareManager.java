/*
 * Routes the outcome of Facebook share dialogs to one replaceable listener. The first getInstance
 * call creates the callback manager and a share dialog bound to the activity GameConfig returns at
 * that moment. It also registers a callback that logs each outcome and forwards it to the current
 * listener. The host must pass its activity results to handleActivityResult, which is the only
 * path by which the callback manager learns the share outcome.
 */
package com.galtetec.facebooksdk;

import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.galtetec.facebooksdk.callback.ShareListener;
import com.galtetec.interactivesdk.config.GameConfig;

public class ShareManager {

    private static ShareManager instance;
    /**
     * These are static, so they are shared across instances and are set up inside getInstance only
     * on the first call.
     */
    private static CallbackManager callbackManager;
    private static ShareDialog shareDialog;
    private static ShareListener listener ;

    public static ShareManager getInstance(){

        if (instance == null) {
            instance = new ShareManager();

            callbackManager = CallbackManager.Factory.create();

            // The dialog keeps the activity from the first call; a later change of activity in
            // GameConfig does not rebuild it.
            shareDialog = new ShareDialog(GameConfig.getActivity());

            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onCancel() {

                    Log.e("share","onCancel");

                    // With no listener set, the outcome is still logged but then dropped.
                    if (listener == null)return;
                    listener.onCancel();
                }

                @Override
                public void onError(FacebookException error) {

                    Log.e("share","onError");

                    if (listener == null)return;
                    listener.onError(error);
                }

                @Override
                public void onSuccess(Sharer.Result result) {

                    Log.e("share","onSuccess");

                    if (listener == null)return;
                    listener.onSuccess(result);
                }
            });

        }

        return instance;
    }

    /**
     * The listener is static, so setting it replaces the one used for every later share result.
     */
    public void setListener(ShareListener shareListener) {
        listener = shareListener;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

}
