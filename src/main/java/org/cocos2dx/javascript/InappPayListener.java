/*
 * Sends the result of one in-app purchase back through GooglePayManager, using the product id,
 * type and payload held by the InappPayTask that created it.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.galtetec.googleplaysdk.bean.LgPurchase;
import com.galtetec.googleplaysdk.listener.PurchaseResultListener;

class InappPayListener implements PurchaseResultListener {
    final InappPayTask task;

    InappPayListener(InappPayTask task) {
        this.task = task;
    }

    @Override
    public void onPurchaseFailed(int code, String msg) {
        Log.d("googleplay", "googleplayInapp fail:" + msg);
        // A launch failure is reported as code A with the task's product id.
        GooglePayManager.payFail(task.shopId, "A");
    }

    @Override
    public void onPurchaseSuccess(LgPurchase purchase) {
        Log.d("googleplay", "googleplayInapp expend:");
        GooglePayManager.consumption(purchase, task.productType, task.payload);
    }

    /**
     * Acknowledgement is handled the same way as success: both consume the purchase.
     */
    @Override
    public void onPurchaseAcknowledged(LgPurchase purchase) {
        Log.d("googleplay", "googleplayInapp succ:");
        GooglePayManager.consumption(purchase, task.productType, task.payload);
    }
}
