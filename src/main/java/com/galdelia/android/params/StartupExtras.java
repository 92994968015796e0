package com.galdelia.android.params;

import com.galdelia.android.params.base.ParamEnricher;

import java.util.Map;

/**
 * The rest of what start-up read with the install referrer: whether the app was launched as a
 * Google Play Instant experience.
 */
public class StartupExtras implements ParamEnricher {

    private final boolean instantLaunched;

    public StartupExtras(boolean instantLaunched) {
        this.instantLaunched = instantLaunched;
    }

    @Override
    public void enrich(Map<String, String> params) {
        params.put("google_play_instant", String.valueOf(instantLaunched));
    }
}
