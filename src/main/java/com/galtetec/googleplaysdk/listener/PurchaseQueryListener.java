package com.galtetec.googleplaysdk.listener;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

/**
 * Delivers purchase history records, or an error message instead.
 */
public interface PurchaseQueryListener {

    void onPurchasesQueried(List<PurchaseHistoryRecord> purchases);

    void onError(String msg);
}
