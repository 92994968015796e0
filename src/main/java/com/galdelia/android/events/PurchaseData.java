/*
 * Holds one purchase: the store it came from, product, currency, quantity, price, receipt id, user
 * id, receipt and signature. All are fixed at construction except the receipt. setEncodedReceipt
 * replaces it, and every later getReceipt call sees the new value, as do event keys built from
 * this object and PendingRequests created afterwards.
 */
package com.galdelia.android.events;

import com.galdelia.android.purchase.PurchaseStore;

/**
 * A purchase with its store receipt. Once setEncodedReceipt is called, that form is the receipt
 * that is keyed and sent.
 */
public class PurchaseData {

    private final PurchaseStore store;
    private final String productId;
    private final String currency;
    private final int quantity;
    private final double price;
    private final String receiptId;
    private final String userId;
    /**
     * The one non-final field, so it is the only value that can differ between two reads of the
     * same object.
     */
    private String receipt;
    private final String signature;

    public PurchaseData(PurchaseStore store, String productId, String currency, int quantity, double price,
                        String receiptId, String userId, String receipt, String signature) {
        this.store = store;
        this.productId = productId;
        this.currency = currency;
        this.quantity = quantity;
        this.price = price;
        this.receiptId = receiptId;
        this.userId = userId;
        this.receipt = receipt;
        this.signature = signature;
    }

    public void setEncodedReceipt(String encodedReceipt) {
        this.receipt = encodedReceipt;
    }

    public String getEventType() {
        // The same type for every instance, whatever store was passed in.
        return "eventNameTransactionAmazon";
    }

    public String getProductId() {
        return productId;
    }

    public String getCurrency() {
        return currency;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getPrice() {
        return price;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getUserId() {
        return userId;
    }

    public String getReceipt() {
        return receipt;
    }
}
