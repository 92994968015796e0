/*
 * Bridges the Cocos2d-x script layer to Google Play billing. Script calls start in-app or
 * subscription purchases, and results reach the script's payManager object as code evaluated on
 * the GL thread. A successful purchase goes through consumption, and so does each purchase found
 * by queryPurchasesList: consumption consumes the purchase token, reports revenue from the fixed
 * price table to GaldeLiaManger, then signals paySuccess. Failures call payFail with a one-letter
 * code: A for a failed in-app launch, B for a failed subscription, C for a null purchase, D for a
 * failed consume.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.galtetec.googleplaysdk.billing.BillingFacade;
import com.galtetec.googleplaysdk.bean.LgPurchase;
import com.galtetec.googleplaysdk.listener.BillingInitListener;
import com.galtetec.googleplaysdk.listener.ProductDetailsListener;
import com.galtetec.googleplaysdk.listener.PurchaseResultListener;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class GooglePayManager extends Cocos2dxActivity {
    /**
     * 消耗
     */
    public static void consumption(final LgPurchase purchase, final String productType, final String payload) {
        // A missing purchase is reported as code C; shopId is null here, so string concatenation
        // makes the script receive payFail("null","C").
        if (purchase == null) {
            Log.d("googleplay", "consumption purchase==null");
            payFail(null, "C");
            return;
        }
        // getSkus supplies the product id that is used both for consuming and for the price lookup
        // below.
        final String shopId = purchase.getSkus();
        BillingFacade.consumePurchaseToken(purchase.getPurchaseToken(), shopId, new BillingInitListener() {
            @Override
            public void onInitialized() {
                String galdeLiaOrderId = purchase.getOrderId();
                String galdeLiaOrderJson = purchase.getOrderJson();
                // Price comes from the local table, not from the purchase: de_diamond550 gives
                // 4.99, which becomes the string "4.99"; an unknown id gives "0.0".
                String galdeLiaRevenue =  getShopRevenue(shopId) + "";
                Log.d("googleplay", "consumption successful;shopId:" + shopId + ";revenue:" + galdeLiaRevenue);
                GaldeLiaManger.getInstance().sendPurchaseEvente(shopId, galdeLiaOrderId, galdeLiaOrderJson, galdeLiaRevenue);
                // paySuccess is reached only after the consume callback fires and the revenue
                // event has been sent.
                AppActivity.myActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        GooglePayManager.paySuccess(shopId);
                    }
                });
            }

            @Override
            public void onError(String msg) {
                Log.e("googleplay", " consumption fail " + msg);
                // A failed consume reports code D together with the product id.
                payFail(shopId, "D");
            }
        });
    }


    /**
     * 消耗
     */
    public static void consumption(final Purchase purchase, final String productType, final String payload) {
        if (purchase == null) {
            Log.d("googleplay", "consumption purchase==null");
            payFail(null, "C");
            return;
        }
        // This overload takes raw billing-library Purchase objects, such as those returned by
        // queryPurchasesList. The first product id stands for the whole purchase, and
        // getOriginalJson takes the place of getOrderJson.
        final String shopId = purchase.getProducts().get(0);
        BillingFacade.consumePurchaseToken(purchase.getPurchaseToken(), shopId, new BillingInitListener() {
            @Override
            public void onInitialized() {
                String galdeLiaOrderId = purchase.getOrderId();
                String galdeLiaOrderJson = purchase.getOriginalJson();
                String galdeLiaRevenue =  getShopRevenue(shopId) + "";
                Log.d("googleplay", "consumption successful;shopId:" + shopId + ";revenue:" + galdeLiaRevenue);
                GaldeLiaManger.getInstance().sendPurchaseEvente(shopId, galdeLiaOrderId, galdeLiaOrderJson, galdeLiaRevenue);
                AppActivity.myActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        GooglePayManager.paySuccess(shopId);
                    }
                });
            }

            @Override
            public void onError(String msg) {
                Log.e("googleplay", " consumption fail " + msg);
                payFail(shopId, "D");
            }
        });
    }

    /**
     * Maps a product id to its list price for revenue reporting, e.g. de_battlepass_super gives
     * 14.99. Several ids share a price, and any id not listed returns 0. A null shopId throws
     * NullPointerException, because a switch on a String calls hashCode.
     */
    public static double getShopRevenue(String shopId) {
        switch (shopId) {
            case "de_diamond100":
                return 0.99;
            case "de_diamond550":
                return 4.99;
            case "de_diamond1200":
                return 9.99;
            case "de_diamond2600":
                return 19.99;
            case "de_diamond7000":
                return 49.99;
            case "de_diamond15000":
                return 99.99;
            case "de_dailypack1":
                return 0.99;
            case "de_dailypack2":
                return 1.99;
            case "de_dailypack3":
                return 2.99;
            case "de_vip":
                return 9.99;
            case "de_admove":
                return 2.99;
            case "de_hurricane_epic":
                return 24.99;
            case "de_hurricane_rare":
                return 9.99;
            case "de_battlepass_normal":

                return 12.99;
            case "de_battlepass_super":
                return 14.99;
            case "de_battlepass_point":
                return 4.99;
            case "de_weekly":
                return 2.99;
            default:
                return 0;
        }
    }

    /**
     * 内购
     */
    public static void googleplayInapp(final String shopId, final String productType, final String payload) {
        // The launch is deferred to the UI thread by posting an InappPayTask, and the result comes
        // back through InappPayListener.
        Log.d("googleplay", "googleplayInapp shopId:" + shopId);
        AppActivity.myActivity.runOnUiThread(new InappPayTask(shopId, productType, payload));
    }

    /**
     * 订阅
     */
    public static void googleplaySubs(final String shopId, final String productType, final String payload) {

        Log.d("googleplay", "googleplaySubs shopId:" + shopId);
        // Subscriptions launch directly on the calling thread with TYPE_SUBS and an empty trailing
        // string. Success and acknowledgement both go through consumption, and failure reports
        // code B.
        BillingFacade.launchPurchase(AppActivity.myActivity, shopId, BillingFacade.TYPE_SUBS, new PurchaseResultListener() {
            @Override
            public void onPurchaseFailed(int code, String msg) {
                Log.d("googleplay", "googleplaySubs fail:" + msg);
                payFail(shopId, "B");
            }

            @Override
            public void onPurchaseSuccess(LgPurchase purchase) {
                Log.d("googleplay", "googleplayInapp expend:");
                consumption(purchase, productType, payload);
            }

            @Override
            public void onPurchaseAcknowledged(LgPurchase purchase) {
                Log.d("googleplay", "googleplaySubs succ");
                consumption(purchase, productType, payload);
            }
        }, "");
    }

    public static void hideLoadingMask() {
        // Script calls go through runOnGLThread because Cocos2dxJavascriptJavaBridge.evalString
        // runs script on the engine's GL thread; the three helpers below follow the same pattern.
        AppActivity.myActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("payManager.hideLoadingMask();");
            }
        });
    }

    public static void onDisconnected(final String msg) {
        AppActivity.myActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The message is spliced into a script string literal, so a msg of ab becomes
                // payManager.onDisconnected("ab");.
                Cocos2dxJavascriptJavaBridge.evalString("payManager.onDisconnected(\"" + msg + "\");");
            }
        });
    }

    public static void payFail(final String shopId, final String code) {
        AppActivity.myActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Both arguments are quoted as strings, so payFail("de_vip", "B") runs
                // payManager.payFail("de_vip","B"); in the script.
                Cocos2dxJavascriptJavaBridge.evalString("payManager.payFail(\"" + shopId + "\",\"" + code + "\");");
            }
        });
    }

    public static void paySuccess(final String shopId) {
        AppActivity.myActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("payManager.paySuccess(\"" + shopId + "\");");
            }
        });
    }

    /**
     * 查询消耗
     */
    public static void queryPurchasesList(final String productType, final String payload) {
        // Consumes every purchase returned by the billing facade's records query; each one
        // separately raises paySuccess or payFail through consumption.
        Log.d("googleplay", "queryPurchasesList enter");
        BillingFacade.queryPurchaseRecords(new ProductDetailsListener() {
            @Override
            public void onProductDetailsQueried(List<Purchase> inapps) {
                Log.d("googleplay", "queryPurchasesList.size = " + inapps.size());
                // An empty list means there is nothing to consume, so only the loading mask is
                // hidden and no pay callback fires.
                if (inapps != null && inapps.size() > 0) {
                    for (int i = 0; i < inapps.size(); i++) {
                        consumption(inapps.get(i), productType, payload);
                    }
                } else {
                    hideLoadingMask();
                }
            }

            @Override
            public void onError(String error) {
                Log.d("googleplay", "queryPurchasesList error " + error);
                // Only this exact error text is treated as a lost connection and forwarded to the
                // script; any other error just hides the loading mask.
                if (error.equals("google 连接失败")) {
                    onDisconnected(error);
                } else {
                    hideLoadingMask();
                }
            }
        });
    }
}
