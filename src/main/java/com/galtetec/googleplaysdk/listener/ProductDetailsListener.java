package com.galtetec.googleplaysdk.listener;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Delivers queried product details, or an error message instead.
 */
public interface ProductDetailsListener {

    void onProductDetailsQueried(List<Purchase> skuDetailsList);

    void onError(String msg);

}
