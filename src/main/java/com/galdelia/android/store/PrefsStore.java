package com.galdelia.android.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The client's SharedPreferences: the install referrer, read once per install.
 */
public class PrefsStore {

    private final SharedPreferences preferences;

    public PrefsStore(Context context) {
        this.preferences = context.getSharedPreferences("galdeliaInstallPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Null until the referrer has been read; "" when it was read and there was none.
     */
    public String getReferrer() {
        return preferences.getString("galdeliaInstallReferrer", null);
    }

    public void setReferrer(String referrer) {
        preferences.edit().putString("galdeliaInstallReferrer", referrer).apply();
    }
}
