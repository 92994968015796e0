/* Stand-in for the Play Billing client's AccountIdentifiers: the account id that the billing flow was given. */
package com.android.billingclient.api;

public class AccountIdentifiers {
    private final String obfuscatedAccountId;

    AccountIdentifiers(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }
}
