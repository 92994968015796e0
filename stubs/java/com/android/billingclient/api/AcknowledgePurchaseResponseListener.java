/* Stand-in for the Play Billing client's AcknowledgePurchaseResponseListener. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}
