/*
 * Builds the string keys under which events are queued and throttled. Each overload joins its
 * arguments in the order given, with a vertical bar between them, so two calls give the same key
 * only when every value prints the same. StringBuilder.append turns each value into text, so a
 * null prints as null and a double keeps Java's own form; e.g. productId p1, currency USD,
 * quantity 2 and price 0.99 give p1|USD|2|0.99.
 */
package com.galdelia.android.events;

import org.json.JSONObject;

/**
 * Queue and throttle keys: one key per distinct set of values. A plain event's key is its name.
 */
public final class EventKeys {

    private EventKeys() {
    }

    public static String eventKey(String eventName) {
        return eventName;
    }

    public static String eventKey(String eventName, int value) {
        return join(eventName, value);
    }

    public static String eventKey(String eventName, String value) {
        return join(eventName, value);
    }

    public static String eventKey(String productId, String currency, int quantity, double price) {
        return join(productId, currency, quantity, price);
    }

    public static String eventKey(String productId, String currency, int quantity, double price,
                                  String receipt, String signature) {
        return join(productId, currency, quantity, price, receipt, signature);
    }

    public static String eventKey(String productId, String currency, int quantity, double price,
                                  String receiptId, String userId, String receipt) {
        return join(productId, currency, quantity, price, receiptId, userId, receipt);
    }

    /**
     * Uses the receipt as it stands at call time, so the key for the same PurchaseData changes
     * after setEncodedReceipt.
     */
    public static String eventKey(PurchaseData data) {
        return eventKey(data.getProductId(), data.getCurrency(), data.getQuantity(), data.getPrice(),
                data.getReceiptId(), data.getUserId(), data.getReceipt());
    }

    public static String eventKey(String adNetwork, JSONObject adData, String sessionId) {
        return join(adNetwork, adData, sessionId);
    }

    private static String join(Object... values) {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                key.append('|');
            }
            key.append(values[i]);
        }
        return key.toString();
    }
}
