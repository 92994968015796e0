package com.galdelia.android.config;

import java.util.Collections;
import java.util.Set;

/**
 * The features this client carries are on; a key it doesn't know is off.
 */
public class FeatureFlags {

    private final Set<String> enabled = Collections.singleton(FeatureKeys.ILRD);

    public boolean isEnabled(String key) {
        return enabled.contains(key);
    }
}
