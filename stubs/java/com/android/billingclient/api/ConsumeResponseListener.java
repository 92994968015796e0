/* Stand-in for the Play Billing client's ConsumeResponseListener. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
