package com.galtetec.googleplaysdk.listener;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * Delivers product details, or a response code with a message.
 */
public interface PurchaseHistoryListener {
    void onHistoryLoaded(List<ProductDetails> productDetailsList);
    void onFailure(final int responseCode, final String message);
}
