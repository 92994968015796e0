/*
 * Converts Play Billing purchases and history records into LgPurchase beans, posts them to a
 * backend as JSON arrays through OkHttp, and acts on the server's reply. The "PLAY" store holds
 * pending purchases as JSON, keyed by their skus string. uploadPending posts all of them, and any
 * response to that request schedules checkPending 30 seconds later through the handler.
 * checkPending posts the same set to a check endpoint. handleDeleteResponse then reads the reply's
 * order list and uses it to remove entries from the store and pass purchase tokens to
 * BillingManager.consumeToken.
 */
package com.galtetec.googleplaysdk.billing;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.galtetec.googleplaysdk.bean.LgOrderBean;
import com.galtetec.googleplaysdk.bean.LgPurchase;
import com.galtetec.interactivesdk.config.OkhttpUtils;
import com.galtetec.interactivesdk.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PurchaseUploader {
    private static PurchaseUploader instance;

    public static PurchaseUploader getInstance() {
        if (instance == null) {
            instance = new PurchaseUploader();
        }
        return instance;
    }

    /**
     * Copies the fields of a live Purchase, but takes the product string from the caller instead
     * of the purchase. It then binds the current user through setUid and starts stats at 1.
     */
    public LgPurchase fromPurchase(Purchase purchase, String skus) {
        LgPurchase lgPurchase = new LgPurchase();
        lgPurchase.setPurchaseTime(purchase.getPurchaseTime());
        lgPurchase.setPurchaseToken(purchase.getPurchaseToken());
        lgPurchase.setDeveloperPayload(purchase.getDeveloperPayload());
        lgPurchase.setOrderId(purchase.getOrderId());
        lgPurchase.setPackageName(purchase.getPackageName());
        lgPurchase.setPurchaseTime(purchase.getPurchaseTime());
        lgPurchase.setQuantity(purchase.getQuantity());
        lgPurchase.setSkus(skus);
        lgPurchase.setUid();
        lgPurchase.setStats(1);
        lgPurchase.setObfuscatedAccountId(purchase.getAccountIdentifiers().getObfuscatedAccountId());
        return lgPurchase;
    }

    /**
     * History records supply no order id, package name or account id here, so these are set to
     * empty strings; withOrderInfo can fill them in later on the same instance.
     */
    public LgPurchase fromHistoryRecord(PurchaseHistoryRecord historyRecord, String skus) {
        LgPurchase lgPurchase = new LgPurchase();
        lgPurchase.setPurchaseTime(historyRecord.getPurchaseTime());
        lgPurchase.setPurchaseToken(historyRecord.getPurchaseToken());
         lgPurchase.setDeveloperPayload(historyRecord.getDeveloperPayload());
        lgPurchase.setOrderId("");
        lgPurchase.setPackageName("");
        lgPurchase.setUid();
        lgPurchase.setPurchaseTime(historyRecord.getPurchaseTime());
        lgPurchase.setQuantity(historyRecord.getQuantity());
        lgPurchase.setSkus(skus);
        lgPurchase.setStats(1);
        lgPurchase.setObfuscatedAccountId("");
        return lgPurchase;
    }

    /**
     * Both with* helpers change the given instance and return it, so calls can be chained.
     */
    public LgPurchase withStats(LgPurchase lgPurchase, int stats) {
        lgPurchase.setStats(stats);
        return lgPurchase;
    }

    public LgPurchase withOrderInfo(LgPurchase lgPurchase, String obfuscatedAccountId, String orderId, String packageName) {
        lgPurchase.setObfuscatedAccountId(obfuscatedAccountId);
        lgPurchase.setOrderId(orderId);
        lgPurchase.setPackageName(packageName);
        return lgPurchase;
    }

    /**
     * Parses every value in the PLAY store back into an LgPurchase and sends the whole list as one
     * JSON array. A null or empty key list returns before any request is made.
     */
    public void checkPending(){
        String all[] = PlayStorage.getInstance().getPlayStore().allKeys();
        List<LgPurchase> pendingPurchase = new ArrayList<>();
        if (all == null || all.length == 0) {
            return;
        }
        for (int i = 0; i < all.length; i++) {
            String key = all[i];
            String value = PlayStorage.getInstance().getPlayValue(key);
            pendingPurchase.add(PurchaseUploader.getInstance().parsePurchase(value));
        }
        String json = JSON.toJSONString(pendingPurchase);

        OkhttpUtils.getInstance().post(json, "https://iap.example:8443/iap/check", new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Utils.log("上传数据失败" + e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                //如果请求成功，就会走到这里显示请求结果成功与否
                Utils.log(response.isSuccessful()+"上传数据成功chckePlay"+response.body().toString());
                // Only a successful response with a non-empty body reaches handleDeleteResponse.
                // The body is read once with string(), which consumes it.
                if (response.isSuccessful()) {
                    String res = response.body().string();
                    if (!res.equals("")){
                        handleDeleteResponse(res);
                    }
                }
                // Closes the response on every path, including when the body was never read.
                response.close();
            }
        });
        Utils.log("上传数据" + json);
    }

    /**
     * Wraps the single purchase in a one-element list, so the upload endpoint gets the same array
     * shape as uploadPending sends. The reply is only logged.
     */
    public void upload(LgPurchase purchase) {
        List<LgPurchase> pendingPurchase = new ArrayList<>();
        pendingPurchase.add(purchase);
        String json = JSON.toJSONString(pendingPurchase);

        // okhttp
        OkhttpUtils.getInstance().post(json, "https://iap.example:8443/iap/upload", new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Utils.log("上传数据失败" + e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                //如果请求成功，就会走到这里显示请求结果成功与否
                Utils.log("上传数据成功");
                response.close();

            }
        });
        Utils.log("上传数据" + json);
    }
    /**
     * Each order in the reply uses its skus value as the PLAY key. If nothing is stored there
     * ("Nul"), the key is removed anyway and the reply's own token is consumed. If a record
     * exists, it is handled only when its orderId equals the reply's: it is copied to EXPEND under
     * that order id, then its token is consumed and the PLAY entry is removed. Example: reply
     * order A with skus "x" while PLAY["x"] holds order B leaves PLAY["x"] in place.
     */
    public void handleDeleteResponse(String response){
        Utils.log("删除数据"+response);
        LgOrderBean lgOrderBean = JSON.parseObject(response,LgOrderBean.class);
        for (int i = 0;i<lgOrderBean.getOrders().size();i++){
            String key = PlayStorage.getInstance().getPlayValue(lgOrderBean.getOrders().get(i).getSkus());
            if (key==null||key.equals("Nul")){
                PlayStorage.getInstance().removePlay(lgOrderBean.getOrders().get(i).getSkus());
                BillingManager.getInstance().consumeToken(lgOrderBean.getOrders().get(i).getPurchaseToken(),lgOrderBean.getOrders().get(i).getOrderId());
                Utils.log("找不到删除直接开始执行删除"+lgOrderBean.getOrders().get(i).getOrderId());
            }else {
                LgPurchase purchase = JSON.parseObject(key,LgPurchase.class);
                if (purchase.getOrderId().equals(lgOrderBean.getOrders().get(i).getOrderId())){
                    PlayStorage.getInstance().putExpendValue(purchase.getOrderId(),key);
                    BillingManager.getInstance().consumeToken(purchase.getPurchaseToken(),purchase.getOrderId());
                    PlayStorage.getInstance().removePlay(purchase.getSkus());
                    Utils.log("开始删除"+purchase.getOrderId());
                }else {
                    Utils.log("未开始删除"+lgOrderBean.getOrders().get(i).getOrderId());
                }
            }
        }
    }

    public LgPurchase parsePurchase(String value) {
        return JSON.parseObject(value, LgPurchase.class);
    }

    public String toJson(LgPurchase purchase) {
        return JSON.toJSONString(purchase);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates PurchaseUploader. Any
     * message it receives, whatever its what value, runs checkPending.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            checkPending();
        }
    };

    /**
     * Collects pending purchases the same way checkPending does, but posts them to the upload
     * endpoint and does not read the reply body.
     */
    public void uploadPending() {
        String all[] = PlayStorage.getInstance().getPlayStore().allKeys();
        List<LgPurchase> pendingPurchase = new ArrayList<>();
        if (all == null || all.length == 0) {
            return;
        }
        for (int i = 0; i < all.length; i++) {
            String key = all[i];
            String value = PlayStorage.getInstance().getPlayValue(key);
            pendingPurchase.add(PurchaseUploader.getInstance().parsePurchase(value));
        }
        String json = JSON.toJSONString(pendingPurchase);

        // okhttp
        OkhttpUtils.getInstance().post(json, "https://iap.example:8443/iap/upload", new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Utils.log("上传数据失败" + e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                //如果请求成功，就会走到这里显示请求结果成功与否
                Utils.log("上传数据成功skuPost");
                // Any response, successful or not, schedules one checkPending 30000 ms (30 s)
                // later. A network failure goes to onFailure instead and schedules nothing.
                handler.sendEmptyMessageDelayed(17, 30000);
                response.close();
            }
        });
        Utils.log("上传数据" + json);
    }
}
