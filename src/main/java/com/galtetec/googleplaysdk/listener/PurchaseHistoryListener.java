package com.galtetec.googleplaysdk.listener;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * Delivers history records, or a response code with a message.
 */
public interface PurchaseHistoryListener {
    void onHistoryLoaded(List<ProductDetails> purchaseHistoryRecordList);
    void onFailure(final int responseCode, final String message);
}
