package com.google.firebase.platforminfo;

/**
 * Provides the Kotlin version
 */
public final class KotlinDetector {


    /**
     * Returns null if the Kotlin runtime is not available
     */
    public static String detectVersion() {
        // Using a Kotlin class throws NoClassDefFoundError when the Kotlin runtime is absent.
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError _e) {
            return null;
        }
    }
}
