package com.google.firebase.u;

/**
 * Provides the Kotlin version
 */
public final class f {


    /**
     * Returns null if the Kotlin runtime is not available
     */
    public static String a() {
        // Using a Kotlin class throws NoClassDefFoundError when the Kotlin runtime is absent.
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError _e) {
            return null;
        }
    }
}
