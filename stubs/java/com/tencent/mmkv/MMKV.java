package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Stand-in for the MMKV key-value store (served only with native libraries): each id is one store,
 * kept on the device as SharedPreferences.
 */
public class MMKV {
    private static final String TAG = "MMKV";
    private static Context context;
    private final String id;
    private final SharedPreferences prefs;

    private MMKV(String id, SharedPreferences prefs) {
        this.id = id;
        this.prefs = prefs;
    }

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
        Log.d(TAG, "initialized");
    }

    public static MMKV mmkvWithID(String id) {
        if (context == null) {
            throw new IllegalStateException("MMKV not initialized");
        }
        Log.d(TAG, "open " + id);
        return new MMKV(id, context.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE));
    }

    /** Reads a string, or the default when the key is missing. */
    public String decodeString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /** Writes a string. */
    public void encode(String key, String value) {
        prefs.edit().putString(key, value).commit();
        Log.d(TAG, id + " put " + key);
    }

    /** Removes a key. */
    public void removeValueForKey(String key) {
        prefs.edit().remove(key).commit();
        Log.d(TAG, id + " removed " + key);
    }

    public String[] allKeys() {
        return prefs.getAll().keySet().toArray(new String[0]);
    }
}
