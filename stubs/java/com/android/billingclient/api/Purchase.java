/* Stand-in for the Play Billing client's Purchase: a purchase that the BillingClient stand-in made, read from
   its original JSON. */
package com.android.billingclient.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final JSONObject json;

    Purchase(String originalJson) {
        this.originalJson = originalJson;
        this.json = JSON.parseObject(originalJson);
    }

    public String getOrderId() {
        return json.getString("orderId");
    }

    /** Not signed with the Play Store's key, which isn't here: the SHA-256 of the original JSON, in hex. */
    public String getSignature() {
        return Hashing.sha256().hashString(originalJson, StandardCharsets.UTF_8).toString();
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPurchaseToken() {
        return json.getString("purchaseToken");
    }

    public long getPurchaseTime() {
        return json.getLongValue("purchaseTime");
    }

    /** The billing flow takes no developer payload. */
    public String getDeveloperPayload() {
        return "";
    }

    public String getPackageName() {
        return json.getString("packageName");
    }

    public int getQuantity() {
        return json.getIntValue("quantity");
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return new AccountIdentifiers(json.getString("obfuscatedAccountId"));
    }

    public int getPurchaseState() {
        return json.getIntValue("purchaseState");
    }

    public boolean isAcknowledged() {
        return json.getBooleanValue("acknowledged");
    }

    public List<String> getProducts() {
        return Collections.singletonList(json.getString("productId"));
    }
}
