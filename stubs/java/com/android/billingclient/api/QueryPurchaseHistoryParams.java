/* Stand-in for the Play Billing client's QueryPurchaseHistoryParams: the product type ("inapp", "subs") whose
   purchases made are asked. */
package com.android.billingclient.api;

public class QueryPurchaseHistoryParams {
    final String productType;

    private QueryPurchaseHistoryParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchaseHistoryParams build() {
            return new QueryPurchaseHistoryParams(productType);
        }
    }
}
