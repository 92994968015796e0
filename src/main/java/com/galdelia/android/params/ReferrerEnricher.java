/*
 * Adds the stored install referrer, encoded with Uri.encode, to the params.
 */
package com.galdelia.android.params;

import android.net.Uri;
import android.text.TextUtils;

import com.galdelia.android.params.base.ParamEnricher;
import com.galdelia.android.store.PrefsStore;

import java.util.Map;

/**
 * The install referrer, when one is stored.
 */
public class ReferrerEnricher implements ParamEnricher {

    private final PrefsStore prefsStore;

    public ReferrerEnricher(PrefsStore prefsStore) {
        this.prefsStore = prefsStore;
    }

    @Override
    public void enrich(Map<String, String> params) {
        String referrer = prefsStore.getReferrer();
        // A null or empty referrer adds no key at all rather than an empty value.
        if (!TextUtils.isEmpty(referrer)) {
            params.put("referrer", Uri.encode(referrer));
        }
    }
}
