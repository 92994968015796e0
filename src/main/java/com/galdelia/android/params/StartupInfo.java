package com.galdelia.android.params;

import com.galdelia.android.params.base.ParamEnricher;

import java.util.Map;

/**
 * What start-up read with the install referrer: when the referrer was clicked and when the
 * install began (seconds).
 */
public class StartupInfo implements ParamEnricher {

    private final long referrerClickSeconds;
    private final long installBeginSeconds;

    public StartupInfo(long referrerClickSeconds, long installBeginSeconds) {
        this.referrerClickSeconds = referrerClickSeconds;
        this.installBeginSeconds = installBeginSeconds;
    }

    @Override
    public void enrich(Map<String, String> params) {
        params.put("referrer_click_ts", String.valueOf(referrerClickSeconds));
        params.put("install_begin_ts", String.valueOf(installBeginSeconds));
    }
}
