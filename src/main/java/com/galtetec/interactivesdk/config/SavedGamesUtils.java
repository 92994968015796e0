/*
 * Lazily created singleton whose savedGameInit starts Play Games sign-in through PlayGamesLogin;
 * NoAdInit calls it only when a Play Games app id resource is set.
 */
package com.galtetec.interactivesdk.config;

import com.galtetec.loginsdk.channel.google.games.PlayGamesLogin;

public class SavedGamesUtils {
    private static SavedGamesUtils savedGamesUtils;
    public static SavedGamesUtils getInstance(){
        if (savedGamesUtils==null){
            savedGamesUtils = new SavedGamesUtils();
        }
        return savedGamesUtils;
    }
    public void savedGameInit(){
        PlayGamesLogin.getInstance().login();
    }
}
