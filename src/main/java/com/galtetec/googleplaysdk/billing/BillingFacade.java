/*
 * Static entry points that forward purchase, query and consume requests to the BillingManager
 * singleton. launchPurchase keeps the listener, turns off the manager's AppsFlyer purchase
 * validation, and sends TYPE_INAPP to the in-app flow and any other type string to the
 * subscription flow. It always passes a fresh empty parameter map, and the caller's data becomes
 * the developer payload.
 */
package com.galtetec.googleplaysdk.billing;

import android.app.Activity;

import com.galtetec.googleplaysdk.listener.BillingInitListener;
import com.galtetec.googleplaysdk.listener.ProductDetailsListener;
import com.galtetec.googleplaysdk.listener.PurchaseResultListener;

import java.util.HashMap;

public class BillingFacade {
    public static String TYPE_INAPP = "INAPP";
    public static String TYPE_SUBS = "SUBS";
    public static String EMPTY_VALUE = "";
    public static PurchaseResultListener purchaseListener;
     //内购购买
    public static void launchPurchase(Activity activity, String productId, String type, PurchaseResultListener listener, String data) {
        purchaseListener = listener;
        // Set on every call, so purchases started here never send the AppsFlyer purchase
        // validation from the purchase callback.
        BillingManager.getInstance().setSkipAppsFlyerReport(true);
        if (type.equals(TYPE_INAPP)) {
            BillingManager.getInstance().startInAppPurchase(productId, new HashMap<>(), data, purchaseListener);
        } else {
            BillingManager.getInstance().startSubscription(productId, new HashMap<>(), data, purchaseListener);
        }
    }

    //内购查询   已购买但未完成的订单
    public static void queryPurchaseRecords(ProductDetailsListener listener) {
        BillingManager.getInstance().queryInAppPurchases(listener);
    }

    //传入订单信息  进行完成
    public static void consumePurchaseToken(String purchaseToken, String productId, BillingInitListener listener) {
        BillingManager.getInstance().consumePurchase(purchaseToken,productId,listener);
    }

}
