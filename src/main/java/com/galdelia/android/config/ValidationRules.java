package com.galdelia.android.config;

import java.util.Collections;
import java.util.Currency;
import java.util.HashSet;
import java.util.Set;

/**
 * What a purchase must carry to be sent.
 */
public final class ValidationRules {

    /** The ISO 4217 currency codes. */
    public static final Set<String> currencies;

    static {
        Set<String> codes = new HashSet<>();
        for (Currency currency : Currency.getAvailableCurrencies()) {
            codes.add(currency.getCurrencyCode());
        }
        currencies = Collections.unmodifiableSet(codes);
    }

    private ValidationRules() {
    }
}
