/*
 * Signals that billing setup finished, or reports a failure message instead.
 */
package com.galtetec.googleplaysdk.listener;

public interface BillingInitListener {

    void onInitialized();

    void onError(String msg);


}
