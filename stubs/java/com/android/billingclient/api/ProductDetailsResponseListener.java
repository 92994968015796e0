/* Stand-in for the Play Billing client's ProductDetailsResponseListener. */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult result, List<ProductDetails> products);
}
