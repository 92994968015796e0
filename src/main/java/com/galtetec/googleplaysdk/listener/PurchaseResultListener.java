/*
 * Reports purchase success or acknowledgement with its LgPurchase, or a failure code and message.
 */
package com.galtetec.googleplaysdk.listener;

import com.galtetec.googleplaysdk.bean.LgPurchase;

public interface PurchaseResultListener {
    void onPurchaseSuccess(LgPurchase purchase);

    void onPurchaseFailed(int code,String msg);

    void onPurchaseAcknowledged(LgPurchase purchase);
}
