package com.galdelia.android;

/**
 * Resource identifiers for the Galdelia SDK.
 */
public final class R$id {

    /** View tag identifier for the view tree's lifecycle owner. */
    public static final int view_tree_lifecycle_owner = 2131230981;

    /**
     * Holds constants only; the private constructor prevents instantiation.
     */
    private R$id() {
    }
}
