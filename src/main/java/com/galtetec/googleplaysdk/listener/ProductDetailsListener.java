package com.galtetec.googleplaysdk.listener;

import com.android.billingclient.api.s;

import java.util.List;

/**
 * Delivers queried product details, or an error message instead.
 */
public interface ProductDetailsListener {

    void onProductDetailsQueried(List<s> skuDetailsList);

    void onError(String msg);

}
