/* Stand-in for the Play Billing client's ProductDetails: the product of the id and type asked. */
package com.android.billingclient.api;

public class ProductDetails {
    final String productId;
    final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }
}
