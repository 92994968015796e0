/*
 * Holds one purchase record as a mutable bean: quantity, time, token, product string, status flag,
 * raw order JSON and the user it is bound to. PurchaseUploader builds instances through the
 * no-argument constructor and setters, and converts them to and from JSON with fastjson. The
 * no-argument setUid() fills uid from the logged-in user's info JSON, but only while uid is still
 * unset, so an explicitly set uid is kept.
 */
package com.galtetec.googleplaysdk.bean;

import com.galtetec.loginsdk.manager.FirebaseLoginManager;

public class LgPurchase {
    private int quantity;
    private long purchaseTime;
    private String obfuscatedAccountId;
    private String developerPayload;
    private String orderId;
    private String packageName;
    private String purchaseToken;
    private String skus;
    /**
     * Status flag; both factory methods in PurchaseUploader start it at 1, and withStats replaces
     * it.
     */
    private int stats;

    public LgPurchase(int quantity, long purchaseTime, String obfuscatedAccountId, String developerPayload, String orderId, String packageName, String purchaseToken, String skus, int stats) {
        this.quantity = quantity;
        this.purchaseTime = purchaseTime;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.developerPayload = developerPayload;

        this.orderId = orderId;
        this.packageName = packageName;
        this.purchaseToken = purchaseToken;
        this.skus = skus;
        this.stats = stats;
    }

    /**
     * Used by PurchaseUploader's factory methods, which then fill every field through the setters.
     */
    public LgPurchase() {

    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderJson() {
        return orderJson;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getSkus() {
        return skus;
    }

    public int getStats() {
        return stats;
    }

    public String getUid() {
        return uid;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setObfuscatedAccountId(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * 原生JSON 对象
     */
    private String orderJson;

    public void setOrderJson(String orderJson) {
        this.orderJson = orderJson;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSkus(String skus) {
        this.skus = skus;
    }

    public void setStats(int stats) {
        this.stats = stats;
    }

    // 下面这个东西是为了保存购买记录是要和用户绑定使用的
    private String uid;

    /**
     * Runs the lookup only when uid is null or empty. A null user info JSON from
     * FirebaseLoginManager is stored as "" rather than null. Because "" still counts as unset, a
     * later call retries the lookup, for example once a user has logged in.
     */
    public void setUid() {
        if (getUid() == null || "".equals(getUid())) {
            String login = FirebaseLoginManager.getInstance().getUserInfoJson();
            if (login == null) {
                setUid("");
            } else {
                setUid(login);
            }
        }
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
