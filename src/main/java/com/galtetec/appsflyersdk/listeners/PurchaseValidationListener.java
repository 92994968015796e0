package com.galtetec.appsflyersdk.listeners;

/**
 * Success and failure callbacks for purchase validation. Failure carries a message.
 */
public interface PurchaseValidationListener {
    void onValidateInApp();

    void onValidateInAppFailure(String msg);
}
