/*
 * Carries one in-app purchase request and, when run on the UI thread, starts it through
 * BillingManager.
 */
package org.cocos2dx.javascript;

import com.galtetec.googleplaysdk.billing.BillingFacade;
import com.galtetec.googleplaysdk.billing.BillingManager;

import java.util.HashMap;

class InappPayTask implements Runnable {
    final String shopId;
    final String productType;
    final String payload;

    InappPayTask(String shopId, String productType, String payload) {
        this.shopId = shopId;
        this.productType = productType;
        this.payload = payload;
    }

    @Override
    public void run() {
        // The listener is stored in a static field of BillingFacade, so each launch replaces the
        // previous listener.
        BillingFacade.purchaseListener = new InappPayListener(this);
        BillingFacade.EMPTY_VALUE = BillingFacade.TYPE_INAPP;
        HashMap myMap = new HashMap<>();
        // REVENUE holds the table price as text, e.g. "0.99" for de_diamond100.
        myMap.put("REVENUE", GooglePayManager.getShopRevenue(shopId) + "");
        BillingManager.getInstance().startInAppPurchase(shopId, myMap, "", BillingFacade.purchaseListener);
    }
}
