/*
 * Wraps one Play Billing client to run purchases, acknowledgements, consumption and order
 * recovery, and records most steps as an AppsFlyer "order_info" event. A purchase starts in
 * startInAppPurchase or startSubscription, which set the shared productType. startPurchase then
 * either returns a locally stored record or connects, queries product details and launches the
 * billing flow. Results come back through purchasesUpdatedListener, which stores, uploads,
 * acknowledges and reports them. PlayStorage holds play records keyed by product ID, error markers
 * for purchases that were started, and expend records for purchases whose consumption failed;
 * checkAbnormalOrders and checkOrderIntegrity compare these with Google's purchase lists to
 * rebuild missing records and retry consumption.
 */
package com.galtetec.googleplaysdk.billing;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.galtetec.appsflyersdk.init.AppsFlyerManager;
import com.galtetec.appsflyersdk.listeners.PurchaseValidationListener;
import com.galtetec.googleplaysdk.listener.BillingInitListener;
import com.galtetec.googleplaysdk.listener.ConnectionListener;
import com.galtetec.googleplaysdk.listener.ProductDetailsListener;
import com.galtetec.googleplaysdk.listener.PurchaseHistoryListener;
import com.galtetec.googleplaysdk.listener.PurchaseQueryListener;
import com.galtetec.googleplaysdk.listener.PurchaseResultListener;
import com.galtetec.googleplaysdk.bean.LgPurchase;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.Utils;
import com.galtetec.loginsdk.manager.FirebaseLoginManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.common.collect.ImmutableList;

/**
 * Used as a singleton through getInstance; several fields describe the single purchase in flight,
 * so starting another purchase before the first callback overwrites them.
 */
public class BillingManager {
    private static BillingManager instance;
    private BillingClient billingClient;  //客户端Google
    /**
     * When true, purchasesUpdatedListener calls onPurchaseAcknowledged right away; when false,
     * that call and acknowledgement failures come only from the acknowledgement callback in
     * verifyPurchase.
     */
    private boolean enabled = true;  //订单监听返回值开关
    /**
     * BillingFacade sets this to true before each purchase; apart from that only the constructor
     * sets it, to false, so once set it stays set for this instance.
     */
    private boolean skipAppsFlyerReport;  //外部调用跳过af监听
    /**
     * Parameters for the AppsFlyer purchase report; REVENUE must be present and non-empty, or
     * reportToAppsFlyer shows a toast instead of reporting.
     */
    private Map<String, String> extraParams;  //上传af参数
    /**
     * startPurchase stores the product ID here, and the purchase callbacks use it as the key for
     * local play and error records.
     */
    private String gameOrderId;   //当前购买商品ID
    private String developerPayload;   //谷歌回调ID
    String[] abnormalOrderIds;  //异常订单ID
    /**
     * Shared by all queries: "inapp" or "subs", set by each public entry point just before the
     * query that reads it, so the last caller wins.
     */
    private String productType;   //购买商品类型
    public PurchaseResultListener purchaseListener;   //支付回调

    /**
     * The first getInstance call needs GameConfig.getActivity() to be available; every purchase
     * update from this client goes to purchasesUpdatedListener, and pending purchases are allowed.
     */
    public BillingManager() {
        BillingClient.Builder builder = BillingClient.newBuilder(GameConfig.getActivity())
                .setListener(purchasesUpdatedListener);  //所有订单回调
        builder.enablePendingPurchases();
        billingClient = builder.build();   //初始化
        productType = "";
        gameOrderId = "";
        skipAppsFlyerReport = false;
        extraParams = new HashMap<>();
    }

    //空值统一为空字符串
    private String normalizeId(String id) {
        // Both null and the empty string map to "", so the billing builder never receives null.
        return id == null || id.isEmpty() ? "" : id;
    }

    //清空旧参数 返回非空参数表
    private Map resetExtraParams(Map<String, String> map) {
        // Clearing happens before the return, so when called with extraParams itself, as
        // checkOrderIntegrity does, the same map comes back empty.
        if (extraParams != null) extraParams.clear();
        // A null map is replaced with a new one so callers can put entries into the result.
        return map == null ? new HashMap<>() : map;
    }


    //上报af
    private void reportToAppsFlyer(Purchase playPurchase) {
        // REVENUE comes from the caller's parameter map; the checkOrderIntegrity path sets it to
        // "0" so the check passes.
        String revenue = extraParams.get("REVENUE");
        if (revenue == null || revenue.isEmpty()) {
            Toast.makeText(GameConfig.getActivity(), "请传入对应价格", Toast.LENGTH_LONG).show();
        } else {
            extraParams.put("af_content_id", gameOrderId);
            // Only the first separator kind found is replaced, at each of its occurrences: "4,99"
            // becomes "4.99", and once a comma is found the other two separators are left as they
            // are.
            if (revenue.contains(",")) {
                revenue = revenue.replace(",", ".");
            } else if (revenue.contains("。")) {
                revenue = revenue.replace("。", ".");
            } else if (revenue.contains("，")) {
                revenue = revenue.replace("，", ".");
            }
            Utils.log(extraParams.toString() + playPurchase.getOrderId());
            // The validation outcome is only logged and never reaches purchaseListener.
            AppsFlyerManager.getInstance().verifyPurchase(GameConfig.getActivity(),
                    playPurchase.getOrderId(), playPurchase.getSignature(), playPurchase.getOriginalJson(), revenue, extraParams, new PurchaseValidationListener() {
                        @Override
                        public void onValidateInApp() {
                            Utils.log("onValidateInApp");
                        }

                        @Override
                        public void onValidateInAppFailure(String message) {
                            Utils.log("onValidateInAppFailure:" + message);
                        }
                    });
        }
    }

    //购买回调
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
            // Code 0 is OK in Play Billing; each returned purchase goes through the same steps.
            if (result.getResponseCode() == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    // The record is built against gameOrderId, so it belongs to the product most
                    // recently started through startPurchase.
                    LgPurchase lgPurchase = PurchaseUploader.getInstance().fromPurchase(purchase, gameOrderId);
                    //本地
                    PlayStorage.getInstance().putPlayValue(gameOrderId, PurchaseUploader.getInstance().toJson(lgPurchase));
                    PlayStorage.getInstance().removeError(gameOrderId);  //删除订单
                    reportOrderInfo(purchase.getOriginalJson(), "play", "1", purchase.getPurchaseToken());
                    //上传
                    PurchaseUploader.getInstance().upload(lgPurchase);
                    // Acknowledgement is asynchronous; with enabled true the listener call below
                    // happens before the acknowledgement result arrives.
                    verifyPurchase(purchase, purchaseListener, lgPurchase);
                    //上传af
                    if (!skipAppsFlyerReport) {
                        reportToAppsFlyer(purchase);
                    }
                    // Set after the JSON above was stored, so the stored copy lacks it until
                    // verifyPurchase stores the same object again after a successful
                    // acknowledgement.
                    lgPurchase.setOrderJson(purchase.getOriginalJson());
                    if (!getInstance().getEnabled()) continue;
                    purchaseListener.onPurchaseAcknowledged(lgPurchase);
                }
                Utils.log("购买成功");
            } else if (result.getResponseCode() == 1) {
                purchaseListener.onPurchaseFailed(result.getResponseCode(), result.getDebugMessage());
                Utils.log("购买出错" + result.getDebugMessage());
                reportOrderInfo(result.getDebugMessage(), "play", "0", "");
                PlayStorage.getInstance().removeError(gameOrderId);  //删除订单
            } else if (result.getResponseCode() == 7) {
                purchaseListener.onPurchaseFailed(result.getResponseCode(), result.getDebugMessage());  //重复
                checkAbnormalOrders();  //调用异常检测
                reportOrderInfo(result.getDebugMessage(), "play", "0", "");
            } else {
                purchaseListener.onPurchaseFailed(result.getResponseCode(), result.getDebugMessage());
                Utils.log("购买出错2" + result.getDebugMessage());
                reportOrderInfo(result.getDebugMessage(), "play", "0", "");
                PlayStorage.getInstance().removeError(gameOrderId);  //删除订单
            }
        }
    };

    //连接到客户端Google
    private void connectBillingClient(ConnectionListener listener) {
        // A new connection is started for each request; listener is called only for an OK setup
        // result, so any other setup result produces no callback at all.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.onConnected();
                    Utils.log("连接Google成功");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Purchase and query callers turn this into their own failure callbacks.
                listener.onDisconnected(17, "google 连接失败");
                Utils.log("连接Google出错");
            }
        });
    }

    //补充异常订单本地数据
    private void recoverAbnormalOrder(String orderId, PurchaseHistoryRecord purchase) {
        // orderId is the first product ID of a history record, the key the error and play stores
        // use; "Nul" is what the code treats as no stored value, so only products that still have
        // an error marker are handled.
        String error = PlayStorage.getInstance().getErrorValue(orderId);
        if (!error.equals("Nul")) {
            String data = PlayStorage.getInstance().getPlayValue(orderId);
            // No play record means the purchase exists on Google's side but was never stored here,
            // so the record is rebuilt from history, stored, its marker removed and the purchase
            // acknowledged.
            if (data.equals("Nul")) {
                LgPurchase lgPurchase = PurchaseUploader.getInstance().fromHistoryRecord(purchase,orderId);
                PlayStorage.getInstance().putPlayValue(orderId, PurchaseUploader.getInstance().toJson(lgPurchase));
                PlayStorage.getInstance().removeError(orderId);  //删除订单
                verifyAbnormalOrder(lgPurchase.getPurchaseToken(), purchase.getOriginalJson(), lgPurchase);
                Utils.log("异常订单补充");
            } else {
                Utils.log("异常订单已有数据 删除异常配置");
                PlayStorage.getInstance().removeError(orderId);  //删除订单
            }
        }
    }

    //主购买接口
    private void startPurchase(String productID, String payload, Map<String, String> params,
                               PurchaseResultListener listener) {
        // extraParams becomes the caller's own map, so the "lg_id" entry added below also ends up
        // in the AppsFlyer report parameters.
        extraParams = resetExtraParams(params);
        gameOrderId = productID;
        developerPayload = normalizeId(payload);
        purchaseListener = listener; //外部回调
        Utils.log("ID"+productID);
        // A null params map is replaced only for the event reports; extraParams already got its
        // own new map from resetExtraParams.
        if (params == null) {
            params = new HashMap<>();
        } else {
            params.put("lg_id",productID);
        }
        reportOrderInfoWithExtras(productID, "activatePlay", "0", "", params);
        // A stored record under this product ID means an earlier purchase of it has not yet been
        // consumed through consumePurchase.
        String data = PlayStorage.getInstance().getPlayValue(productID);  //本地订单数据
        if (data.equals("Nul")) { //无本地数据
            reportOrderInfoWithExtras(productID, "activateGooglePlay", "0", "", params);
            // The empty error marker records that a purchase began; purchasesUpdatedListener
            // removes it on success, cancellation and most failures, and checkAbnormalOrders works
            // from the markers that remain.
            PlayStorage.getInstance().putErrorValue(productID, ""); //传入异常信息
            connectBillingClient(new ConnectionListener() {
                @Override
                public void onConnected() {
                    // Product details can only be queried once connected, and productType must
                    // already be set by the public entry point.
                    queryProductDetails(productID, new PurchaseHistoryListener() {
                        @Override
                        public void onHistoryLoaded(List<ProductDetails> productDetailsList) {
                            Utils.log("查询成功");
                            // Each returned detail launches its own billing flow; the query names
                            // a single product ID.
                            for (ProductDetails productDetails : productDetailsList) {
                                Utils.log("查询发起");
                                launchBillingFlow(productDetails);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            listener.onPurchaseFailed(errorCode, errorMessage);
                            Utils.log("查询" + errorMessage + errorCode);
                        }
                    });
                }

                @Override
                public void onDisconnected(int errorCode, String errorMessage) {
                    listener.onPurchaseFailed(errorCode, errorMessage);
                    Utils.log("支付" + errorMessage + errorCode);
                }
            });
        } else { //有本地数据
            // The stored record is returned as a success without contacting Google; a new purchase
            // of this product can start only after consumePurchase removes the record.
            LgPurchase lgPurchase = JSON.parseObject(data, LgPurchase.class);
            reportOrderInfoWithExtras(productID, "expendPlay", data, "", new HashMap<>());
            listener.onPurchaseSuccess(lgPurchase);
        }
    }

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    //订单查询处理检测init or request
    private void checkOrderIntegrity() {
        // Runs from checkAbnormalOrders and after an abnormal order is acknowledged; the expend
        // store, keyed by order ID, holds records whose consumption failed in consumePurchase.
        queryPurchases(new ProductDetailsListener() {
            @Override
            public void onProductDetailsQueried(List<Purchase> queryList) {
                for (int i = 0; i < queryList.size(); i++) {
                    Purchase purchase = queryList.get(i);
                    String orderId = purchase.getOrderId();
                    String value = PlayStorage.getInstance().getExpendValue(orderId);
                    // No expend record: the play record under the purchase's first product ID is
                    // completed if needed, and the purchase is reported to AppsFlyer as an error.
                    if (value.equals("Nul")){    //未处理消耗
                        Utils.log("检查订单完整性");
                        String productId = purchase.getProducts().get(0);
                        String data = PlayStorage.getInstance().getPlayValue(productId);  //本地订单数据
                        LgPurchase lgPurchase = PurchaseUploader.getInstance().parsePurchase(data);//转化
                        if (lgPurchase.getOrderId() == null || lgPurchase.getPackageName() == null
                                || lgPurchase.getOrderId().equals("") || lgPurchase.getPackageName().equals("")) { //缺少数据
                            Utils.log("补充订单完整性");
                            PurchaseUploader.getInstance().withOrderInfo(
                                    lgPurchase,
                                    purchase.getAccountIdentifiers().getObfuscatedAccountId(),
                                    purchase.getOrderId(),
                                    purchase.getPackageName()
                            );
                            PlayStorage.getInstance().putPlayValue(productId, PurchaseUploader.getInstance().toJson(lgPurchase));
                        }
                        String userData = FirebaseLoginManager.getInstance().getUserInfoJson();
                        // The reset drops the previous purchase's parameters; af_content_id will
                        // still be the current gameOrderId, not this purchase's product.
                        extraParams = resetExtraParams(extraParams);
                        extraParams.put("REVENUE", "0");
                        extraParams.put("lg_type", "error");
                        extraParams.put("lg_user", userData);
                        reportToAppsFlyer(purchase);   //上传af
                    } else {   //消耗掉了 但是还有在不明所以情况下放在play的本地数据     //删除
                        Utils.log("处理消耗失败订单"+purchase.getProducts().get(0));
                        // The play record is dropped and consumption retried; consumeToken removes
                        // the expend record on success.
                        PlayStorage.getInstance().removePlay(purchase.getProducts().get(0));
                        consumeToken(purchase.getPurchaseToken(),purchase.getOrderId());
                    }
                }
            }
            @Override
            public void onError(String message) {
            }
        });
    }

    //进入支付     //无回调
    public void launchBillingFlow(ProductDetails productDetails) {
        BillingFlowParams.ProductDetailsParams.Builder productParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
        productParamsBuilder.setProductDetails(productDetails);
        ImmutableList<BillingFlowParams.ProductDetailsParams> list = ImmutableList.of(productParamsBuilder.build());
        BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();
        flowParamsBuilder.setProductDetailsParamsList(list);
        flowParamsBuilder.setObfuscatedAccountId(developerPayload);
        BillingFlowParams billingFlowParams = flowParamsBuilder.build();
        billingClient.launchBillingFlow(GameConfig.getActivity(), billingFlowParams);
    }

    //确认订单 并且回调
    public void verifyPurchase(Purchase purchase, PurchaseResultListener listener, LgPurchase lgPurchase) {
        //如果用户还没有确认订单
        if (purchase.getPurchaseState() == 1) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams.Builder acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder();
                acknowledgePurchaseParams.setPurchaseToken(purchase.getPurchaseToken());
                AcknowledgePurchaseParams acknowledgePurchaseParams2 = acknowledgePurchaseParams.build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams2, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult response) {
                        if (response.getResponseCode() == 0) {
                            reportOrderInfo(purchase.getOriginalJson(), "verification", "1", purchase.getPurchaseToken());
                            // After a successful acknowledgement the record gets stats 2 and is
                            // stored again under gameOrderId, replacing the copy written in
                            // purchasesUpdatedListener.
                            PurchaseUploader.getInstance().withStats(lgPurchase, 2);
                            PlayStorage.getInstance().putPlayValue(gameOrderId, PurchaseUploader.getInstance().toJson(lgPurchase));
                            //回调
                            if (!getInstance().getEnabled()) {
                                purchaseListener.onPurchaseAcknowledged(lgPurchase);
                            }
                        } else {
                            reportOrderInfo(purchase.getOriginalJson(), "verification", "0", purchase.getPurchaseToken());
                            if (!getInstance().getEnabled()) {
                                purchaseListener.onPurchaseFailed(response.getResponseCode(), response.getDebugMessage());
                            }
                        }
                    }
                });
            }
        }
    }

    //查询所有待处理的订单
    public void queryPendingOrders(PurchaseQueryListener listener) {
        connectBillingClient(new ConnectionListener() {
            @Override
            public void onConnected() {
                // Reads purchase history for the current productType, which
                // queryPendingOrdersAsync sets to "inapp".
                billingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType(productType).build(), new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult result, List purchases) {
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // An empty history goes to onError, the same as a failed query.
                            if (purchases == null || purchases.size() == 0) {
                                listener.onError("未找到需要查询数据");
                                Utils.log("提取交易失败" + result.getDebugMessage());
                                reportOrderInfo("", "queryPurchaseHistoryAsync", "0", "");
                            } else {
                                listener.onPurchasesQueried(purchases);
                                Utils.log("提取交易成功");
                                reportOrderInfo(purchases.size() + "", "queryPurchaseHistoryAsync", "1", "");
                            }
                        } else {
                            listener.onError("未找到需要查询数据");
                            Utils.log("提取交易失败");
                            reportOrderInfo("", "queryPurchaseHistoryAsync", "0", "");
                        }
                    }
                });
            }

            @Override
            public void onDisconnected(int errorCode, String errorMessage) {
                listener.onError("google 连接失败");
                reportOrderInfo("", "queryPurchaseHistoryAsync", "0", "");
            }
        });
    }

    //查询所有购买订单
    public void queryPurchases(ProductDetailsListener listener) {
        connectBillingClient(new ConnectionListener() {
            @Override
            public void onConnected() {
                // Lists the purchases Google still reports as owned for the current productType.
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (purchases == null || purchases.size() == 0) {
                                listener.onError("未找到需要查询数据");
                                Utils.log("未找到查询订单");
                                reportOrderInfo("", "queryPurchasesAsync", "0", "");
                            } else {
                                listener.onProductDetailsQueried(purchases);
                                reportOrderInfo("", "queryPurchasesAsync", "1", "");
                            }
                        } else if (result.getResponseCode() == -1) {
                            Utils.log("查询订单出错" + result.toString());
                            reportOrderInfo("", "queryPurchasesAsync", "0", "");
                            listener.onError("google 连接失败");
                        } else {
                            reportOrderInfo("", "queryPurchasesAsync", "0", "");
                            listener.onError("未找到需要查询数据");
                        }
                    }
                });
            }

            @Override
            public void onDisconnected(int errorCode, String errorMessage) {
                listener.onError("google 连接失败");
            }
        });
    }

    //查询商品信息
    public void queryProductDetails(String productID, PurchaseHistoryListener listener) {
        // Builds a one-product query; the client must already be connected, which startPurchase
        // arranges.
        QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder().setProductId(productID).setProductType(productType);
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(productBuilder.build());
        QueryProductDetailsParams queryProductDetailsParams = params.setProductList(productList).build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // An OK response with no details fails with code 20, which startPurchase
                    // passes on to onPurchaseFailed.
                    if (list == null || list.size() == 0) {
                        listener.onFailure(20, "未查询到商品");
                        Utils.log("查询商品为0或者空");
                        reportOrderInfo("", "queryProductDetails", "0", "");
                    } else {
                        listener.onHistoryLoaded(list);
                        Utils.log("查询商品成功");
                        reportOrderInfo("", "queryProductDetails", "1", "");
                    }
                } else {
                    listener.onFailure(result.getResponseCode(), result.getDebugMessage());
                    Utils.log("查询商品失败" + result.getDebugMessage());
                    reportOrderInfo("", "queryProductDetails", "0", "");
                }
            }
        });
    }

    //对该订单进行确认处理 确认消费相关
    public void consumeToken(String token, String orderId) {
        // Used by checkOrderIntegrity to retry a consumption that failed earlier; success removes
        // the expend record for orderId so it is not retried again.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    reportOrderInfo("", "consumption", "1", purchaseToken);
                    Utils.log("消耗成功");
                    Utils.log("处理异常消耗成功");
                    PlayStorage.getInstance().removeExpend(orderId);
                } else {
                    Utils.log("处理异常消耗失败");
                    reportOrderInfo("", "consumption", "0", purchaseToken);
                    Utils.log("消耗失败" + result.getDebugMessage());
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    //发送消费信息 String token是Google用于确认id
    public void consumePurchase(String purchaseToken, String productId, BillingInitListener listener) {
        // Consumption path reached from BillingFacade.consumePurchaseToken; listener gets
        // onInitialized on success and onError on failure.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.onInitialized();
                    reportOrderInfo("", "consumption", "1", purchaseToken);
                    Utils.log("消耗成功");
                    // Removing the play record lets the next startPurchase for this product go to
                    // Google instead of returning the stored record.
                    PlayStorage.getInstance().removePlay(productId);
                } else {
                    reportOrderInfo("", "consumption", "0", purchaseToken);
                    listener.onError(result.getDebugMessage());
                    Utils.log("消耗失败" + result.getDebugMessage());
                    // On failure the play record moves to the expend store under its order ID, so
                    // checkOrderIntegrity will later drop the local copy and retry consumption
                    // with consumeToken.
                    String data = PlayStorage.getInstance().getPlayValue(productId);  //本地订单数据
                    LgPurchase lgPurchase = PurchaseUploader.getInstance().parsePurchase(data);//转化
                    PlayStorage.getInstance().putExpendValue(lgPurchase.getOrderId(), data);
                    PlayStorage.getInstance().removePlay(productId);
                }
            }
        };
        billingClient.consumeAsync(consumeParams, consumeListener);
    }

    //验证异常订单
    public void verifyAbnormalOrder(String purchaseToken, String currencyId, LgPurchase lgPurchase) {
        // Acknowledges without checking purchase state; recoverAbnormalOrder calls it with a
        // record rebuilt from history.
        AcknowledgePurchaseParams.Builder acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder();
        acknowledgePurchaseParams.setPurchaseToken(purchaseToken);
        AcknowledgePurchaseParams acknowledgePurchaseParams2 = acknowledgePurchaseParams.build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams2, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult response) {
                if (response.getResponseCode() == 0) {
                    reportOrderInfo(currencyId, "verification", "1", purchaseToken);
                    PurchaseUploader.getInstance().withStats(lgPurchase, 2);
                    //替换本地数据
                    PlayStorage.getInstance().putPlayValue(lgPurchase.getSkus(), PurchaseUploader.getInstance().toJson(lgPurchase));
                    Utils.log("验证异常订单成功");
                    checkOrderIntegrity();  //根据情况处理
                } else if (response.getResponseCode() == 8) {
                    Utils.log("验证过期" + response.getResponseCode());
                    reportOrderInfo(currencyId, "verification", "0", purchaseToken);
                    PlayStorage.getInstance().removePlay(lgPurchase.getSkus());
                } else {
                    Utils.log("验证异常订单失败" + response.getResponseCode());
                }
            }
        });
    }

    //用于检测调用日志
    public void reportOrderInfo(String json, String type, String stats, String token) {
        // Each call sends one "order_info" event; in this class stats "1" marks a successful step
        // and "0" a failed one.
        Map<String, Object> map = new HashMap<>();
        map.put("json", json);
        map.put("type", type);
        map.put("stats", stats);
        map.put("token", token);
        AppsFlyerManager.getInstance().logEvent2(GameConfig.getActivity(), map, "order_info");
    }

    public void reportOrderInfoWithExtras(String json, String type, String stats, String token, Map<String, String> params) {
        Map<String, Object> map = new HashMap<>();
        map.put("json", json);
        map.put("type", type);
        map.put("stats", stats);
        map.put("token", token);
        // Extra params are added last, so a key such as "type" in params replaces the base value.
        map.putAll(params);
        AppsFlyerManager.getInstance().logEvent2(GameConfig.getActivity(), map, "order_info");
    }

    //购买消耗商品
    public void startInAppPurchase(String sku, Map<String, String> extraParams, String developerPayload,
                                   PurchaseResultListener listener) {
        // productType must be set before startPurchase, because queryProductDetails reads it once
        // the connection completes.
        this.purchaseListener = listener;
        productType = "inapp";
        startPurchase(sku, developerPayload, extraParams, listener);
    }

    // 跳过af监听
    public void setSkipAppsFlyerReport(boolean skipAppsFlyerReport) {
        this.skipAppsFlyerReport = skipAppsFlyerReport;
    }

    //获取开关值
    public boolean getEnabled() {
        return enabled;
    }

    //检查异常消耗记录
    public void checkAbnormalOrders() {
        Utils.log("开始检测异常订单");
        // Each key is a product ID with an error marker left by startPurchase.
        abnormalOrderIds = PlayStorage.getInstance().getErrorStore().allKeys();
        if (abnormalOrderIds == null || abnormalOrderIds.length == 0) {
            Utils.log("未找到异常");
        } else {
            Utils.log("异常订单数量" + abnormalOrderIds.length);
            // Recovery runs asynchronously; the integrity check and the upload below start right
            // away without waiting for it.
            queryPendingOrdersAsync(new PurchaseQueryListener() {
                @Override
                public void onPurchasesQueried(List<PurchaseHistoryRecord> purchases) {
                    for (int i = 0; i < purchases.size(); i++) {
                        PurchaseHistoryRecord purchase = purchases.get(i);
                        String orderId = purchase.getProducts().get(0);
                        recoverAbnormalOrder(orderId, purchase);
                    }
                }

                @Override
                public void onError(String message) {
                }
            });
        }
        // Runs whether or not any markers were found.
        checkOrderIntegrity();  //查询无错误  data有  消耗失败
        PurchaseUploader.getInstance().uploadPending(); //  data有  订单查询不成功
    }

    // 异步方法查询待处理的消耗订单
    public void queryPendingOrdersAsync(PurchaseQueryListener listener) {
        // Overwrites the shared productType, so a later query that does not set it also uses
        // "inapp".
        productType = "inapp";
        queryPendingOrders(listener);
    }

    // 异步方法查询消耗商品的购买订单
    public void queryInAppPurchases(ProductDetailsListener listener) {
        productType = "inapp";
        queryPurchases(listener);
    }



    //购买订阅商品
    public void startSubscription(String sku, Map<String, String> extraParams, String developerPayload,
                                  PurchaseResultListener listener) {
        this.purchaseListener = listener;
        // Subscriptions use the same startPurchase path and the same storage keys as in-app
        // products.
        productType = "subs";
        startPurchase(sku, developerPayload, extraParams, listener);
    }

    //回调是否启动
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
