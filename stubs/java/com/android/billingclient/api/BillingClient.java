/* Stand-in for the Play Billing client (com.android.billingclient): the real one talks only to the Play Store's
   billing service, which isn't here. It answers unpaid; only a test's own call (setPaying) switches it to pay. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Knows a product for any id and type asked. State is process-wide, like the Play Store's own records; each
 * answer is posted to the main thread, where the state is also read and changed.
 */
public class BillingClient {
    private static final String TAG = "BillingClient";
    private static final Random RANDOM = new Random();
    /** Every purchase made, by token, as its JSON. */
    private static final Map<String, JSONObject> made = new LinkedHashMap<>();
    /** Tokens of the consumed purchases, which are no longer owned. */
    private static final Set<String> consumed = new HashSet<>();
    private static boolean paying;
    private static boolean serviceAvailable = true;

    private final PurchasesUpdatedListener listener;

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test-only: true makes billing flows pay; false (the default) ends them unpaid, USER_CANCELED. */
    public static void setPaying(boolean paying) {
        Log.d(TAG, "setPaying(" + paying + ")");
        BillingClient.paying = paying;
    }

    /** Test-only: false takes the billing service down, so that connections end in onBillingServiceDisconnected. */
    public static void setServiceAvailable(boolean available) {
        Log.d(TAG, "setServiceAvailable(" + available + ")");
        serviceAvailable = available;
    }

    /** Test-only: forgets every purchase, turns paying off and the service back on. */
    public static void reset() {
        Log.d(TAG, "reset");
        made.clear();
        consumed.clear();
        paying = false;
        serviceAvailable = true;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> {
            Log.d(TAG, "startConnection: " + (serviceAvailable ? "connected" : "billing service down, disconnected"));
            if (serviceAvailable) {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            } else {
                stateListener.onBillingServiceDisconnected();
            }
        });
    }

    /** The flow's first product is bought once paying is on; else the flow ends unpaid. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        post(() -> {
            if (!paying) {
                Log.d(TAG, "launchBillingFlow: not paid, USER_CANCELED");
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "not paid"), null);
                return;
            }
            ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + (RANDOM.nextLong() & Long.MAX_VALUE));
            json.put("packageName", activity.getPackageName());
            json.put("productId", product.productId);
            json.put("productType", product.productType);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("purchaseState", 1); // PURCHASED
            json.put("quantity", 1);
            json.put("acknowledged", false);
            json.put("obfuscatedAccountId", params.obfuscatedAccountId);
            made.put(json.getString("purchaseToken"), json);
            Log.d(TAG, "launchBillingFlow: paid " + json);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                    Collections.singletonList(new Purchase(json.toJSONString())));
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        post(() -> {
            JSONObject json = owned(params.purchaseToken);
            Log.d(TAG, "acknowledgePurchase " + params.purchaseToken + ": "
                    + (json != null ? "acknowledged" : "not owned"));
            if (json != null) {
                json.put("acknowledged", true);
            }
            l.onAcknowledgePurchaseResponse(answer(json != null));
        });
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        post(() -> {
            boolean owned = owned(params.purchaseToken) != null;
            Log.d(TAG, "consumeAsync " + params.purchaseToken + ": " + (owned ? "consumed" : "not owned"));
            if (owned) {
                consumed.add(params.purchaseToken);
            }
            l.onConsumeResponse(answer(owned), params.purchaseToken);
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        post(() -> {
            List<ProductDetails> list = new ArrayList<>();
            for (QueryProductDetailsParams.Product p : params.productList) {
                Log.d(TAG, "queryProductDetailsAsync: " + p.productId + " (" + p.productType + ")");
                list.add(new ProductDetails(p.productId, p.productType));
            }
            l.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), list);
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        post(() -> {
            List<Purchase> list = new ArrayList<>();
            for (JSONObject json : made.values()) {
                if (json.getString("productType").equals(params.productType)
                        && !consumed.contains(json.getString("purchaseToken"))) {
                    list.add(new Purchase(json.toJSONString()));
                }
            }
            Log.d(TAG, "queryPurchasesAsync(" + params.productType + "): " + list.size() + " owned");
            l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), list);
        });
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener l) {
        post(() -> {
            List<PurchaseHistoryRecord> list = new ArrayList<>();
            for (JSONObject json : made.values()) {
                if (json.getString("productType").equals(params.productType)) {
                    list.add(new PurchaseHistoryRecord(json.toJSONString()));
                }
            }
            Log.d(TAG, "queryPurchaseHistoryAsync(" + params.productType + "): " + list.size() + " made");
            l.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK, ""), list);
        });
    }

    private static JSONObject owned(String token) {
        return consumed.contains(token) ? null : made.get(token);
    }

    private static BillingResult answer(boolean owned) {
        return owned ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
    }

    private static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Nothing to enable: the stand-in pays at once or not at all, so no purchase is pending. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
