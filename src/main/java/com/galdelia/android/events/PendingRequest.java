/*
 * Holds the arguments of one deferred call, made by the constructor that matches that call, along
 * with an event type string that tells the replay which call to make. Each constructor sets the
 * type and the key and fills only its own fields; the rest stay null or zero. The purchase
 * constructors all pass through one private constructor that uses the product id as the key. The
 * listener getters cast the one stored listener to the type its callback name implies.
 */
package com.galdelia.android.events;

import com.galdelia.android.BaseListener;
import com.galdelia.android.ConsentListener;
import com.galdelia.android.ParamsListener;

import org.json.JSONObject;

/**
 * A call held until a connect succeeds. Its event type tells the flush which call to replay; the
 * key is the event name, or the callback name for a request with a listener.
 */
public class PendingRequest {

    private final String eventType;
    private String key;
    private String stringValue;
    private int intValue;
    private String productId;
    private String currency;
    private int quantity;
    private double price;
    private String receipt;
    private String signature;
    private PurchaseData purchaseData;
    private BaseListener listener;

    public PendingRequest(String eventName) {
        this.eventType = "eventName";
        this.key = eventName;
    }

    public PendingRequest(String eventName, String value) {
        this.eventType = "eventNameValue";
        this.key = eventName;
        this.stringValue = value;
    }

    /**
     * Under the name "requestConversionUpdate" the value is a conversion value to send again.
     */
    public PendingRequest(String eventName, int value) {
        // Only that exact name keeps its own type; any other name, e.g. "level" with 3, becomes
        // type eventNameIntValue with key level and intValue 3.
        this.eventType = "requestConversionUpdate".equals(eventName) ? eventName : "eventNameIntValue";
        this.key = eventName;
        this.intValue = value;
    }

    /**
     * The callback name ("eventGetDeeplink" or "eventGetAttributionInfo") is both key and type.
     */
    public PendingRequest(String callbackKey, BaseListener listener) {
        // The listener is stored untyped, so which getter a reader may call depends on this name;
        // a listener of the other type makes that getter's cast throw ClassCastException.
        this.eventType = callbackKey;
        this.key = callbackKey;
        this.listener = listener;
    }

    public PendingRequest(String productId, String currency, int quantity, double price) {
        this("eventNameTransaction", productId, currency, quantity, price);
    }

    public PendingRequest(String productId, String currency, int quantity, double price,
                          String receipt, String signature) {
        this("eventNameTransactionData", productId, currency, quantity, price);
        this.receipt = receipt;
        this.signature = signature;
    }

    public PendingRequest(PurchaseData data) {
        // Takes its type from PurchaseData and copies the receipt at this moment; a later
        // setEncodedReceipt on the same data changes getPurchaseData().getReceipt() but not
        // getReceipt() here.
        this(data.getEventType(), data.getProductId(), data.getCurrency(), data.getQuantity(), data.getPrice());
        this.receipt = data.getReceipt();
        this.purchaseData = data;
    }

    private PendingRequest(String eventType, String productId, String currency, int quantity, double price) {
        this.eventType = eventType;
        // The product id doubles as the key, so two purchases of the same product share a key
        // whatever their price or currency.
        this.key = productId;
        this.productId = productId;
        this.currency = currency;
        this.quantity = quantity;
        this.price = price;
    }

    public String getEventType() {
        return eventType;
    }

    public String getKey() {
        return key;
    }

    public String getStringValue() {
        return stringValue;
    }

    public int getIntValue() {
        return intValue;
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

    public String getReceipt() {
        return receipt;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Only the PurchaseData constructor sets purchaseData, so for every other request this and
     * getUserId return null.
     */
    public String getReceiptId() {
        return purchaseData == null ? null : purchaseData.getReceiptId();
    }

    public String getUserId() {
        return purchaseData == null ? null : purchaseData.getUserId();
    }

    public PurchaseData getPurchaseData() {
        return purchaseData;
    }

    public ConsentListener getDeeplinkListener() {
        return (ConsentListener) listener;
    }

    public ParamsListener getAttributionListener() {
        return (ParamsListener) listener;
    }

    /**
     * Impressions are sent at once and never queued, so no request here carries ad data.
     */
    public String getAdNetwork() {
        return null;
    }

    public JSONObject getAdData() {
        return null;
    }
}
