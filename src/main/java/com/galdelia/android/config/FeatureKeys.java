package com.galdelia.android.config;

/**
 * Names of the features that FeatureFlags switches.
 */
public final class FeatureKeys {

    /** Impression-level ad revenue: the per-network ad impression calls. */
    public static final String ILRD = "ilrd";

    private FeatureKeys() {
    }
}
