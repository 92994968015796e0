/*
 * Wraps three MMKV key-value stores, with IDs "ERROR", "EXPEND" and "PLAY", behind a lazily
 * created singleton. Each store is opened on first use and offers string get, put and remove.
 * initStores must run before any store getter, because mmkvWithID depends on MMKV.initialize
 * having set up the library; NoAdInit.init calls it with the current activity.
 */
package com.galtetec.googleplaysdk.billing;

import com.galtetec.interactivesdk.config.GameConfig;
import com.tencent.mmkv.MMKV;

public class PlayStorage {
    private static PlayStorage instance;

    public static PlayStorage getInstance() {
        if (instance == null) {
            instance = new PlayStorage();
        }
        return instance;
    }

    private MMKV errorStore;
    private MMKV expendStore;
    private MMKV playStore;



    public MMKV getErrorStore() {
        if (errorStore == null) {
            errorStore = MMKV.mmkvWithID("ERROR");
        }
        return errorStore;
    }

    /**
     * Returns the literal "Nul" when the key is absent, not null, so callers must test for that
     * marker; PurchaseUploader.handleDeleteResponse checks for both null and "Nul".
     */
    public String getErrorValue(String key) {
        return getErrorStore().decodeString(key, "Nul");
    }

    public void putErrorValue(String key, String value) {
        getErrorStore().encode(key, value);
    }

    public MMKV getExpendStore() {
        if (expendStore == null) {
            expendStore = MMKV.mmkvWithID("EXPEND");
        }
        return expendStore;
    }

    public String getExpendValue(String key) {
        return getExpendStore().decodeString(key, "Nul");
    }

    public void putExpendValue(String key, String value) {
        getExpendStore().encode(key, value);
    }
    public MMKV getPlayStore() {
        if (playStore == null) {
            playStore = MMKV.mmkvWithID("PLAY");
        }
        return playStore;
    }

    public String getPlayValue(String key) {
        return getPlayStore().decodeString(key, "Nul");
    }

    public void putPlayValue(String key, String value) {
        getPlayStore().encode(key, value);
    }
    public void initStores(){
        MMKV.initialize(GameConfig.getActivity());
    }

    public void removeError(String key) {
        getErrorStore().removeValueForKey(key);
    }

    public void removeExpend(String key) {
        getExpendStore().removeValueForKey(key);
    }
    public void removePlay(String key){ getPlayStore().removeValueForKey(key); }
}
