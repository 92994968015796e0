/* Stand-in for the Play Billing client's PurchaseHistoryRecord: a purchase made, read from its original JSON. */
package com.android.billingclient.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;

public class PurchaseHistoryRecord {
    private final String originalJson;
    private final JSONObject json;

    PurchaseHistoryRecord(String originalJson) {
        this.originalJson = originalJson;
        this.json = JSON.parseObject(originalJson);
    }

    public long getPurchaseTime() {
        return json.getLongValue("purchaseTime");
    }

    public String getPurchaseToken() {
        return json.getString("purchaseToken");
    }

    /** The billing flow takes no developer payload. */
    public String getDeveloperPayload() {
        return "";
    }

    public int getQuantity() {
        return json.getIntValue("quantity");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public List<String> getProducts() {
        return Collections.singletonList(json.getString("productId"));
    }
}
