/*
 * Receives a list of Purchase objects once queried, or an error message on failure.
 */
package com.galtetec.googleplaysdk.listener;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface ProductDetailsListener {

    void onProductDetailsQueried(List<Purchase> purchases);

    void onError(String msg);

}
