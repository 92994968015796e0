package com.galdelia.android.purchase;

/**
 * The store a purchase was made in.
 */
public enum PurchaseStore {
    AMAZON
}
