/*
 * Wraps one AnalyticsClient behind a lazily created shared instance and forwards purchase and
 * named events to it, logging most calls at debug level. initGaldeLiaSDK must run first, because
 * it fills the client field that every tracking method dereferences; a tracking call made before
 * it throws NullPointerException. GooglePayManager passes purchase revenue to it as text.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.galdelia.android.AnalyticsClient;

public class GaldeLiaManger {
    private AnalyticsClient instance;
    private static GaldeLiaManger galdeLiaManger;
    private Activity activity;

    public static GaldeLiaManger getInstance() {
        // The object is created on the first call, and later calls return that same object, so the
        // client set by init is shared across the app.
        if (galdeLiaManger == null) {
            galdeLiaManger = new GaldeLiaManger();
        }
        return galdeLiaManger;
    }

    public void initGaldeLiaSDK(final Activity mActivity, String API_KEY) {
        activity = mActivity;
        instance = AnalyticsClient.getInstance(mActivity, API_KEY);
        instance.setListener(AnalyticsClient.StoreType.googleplay);
            // The device's Android ID becomes the customer user id, so all events from one device
            // carry the same id.
            String androidID = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        instance.setCustomerUserId(androidID);
        instance.setTrackingEnabled(true);
        instance.connect();
    }

    public void sendPurchaseEvent(Purchase purchase, Double galdeLiaRevenue, String galdeLiaCurrency) {
        // Only the first product id of the purchase is reported, and quantity is always sent as 1.
        String productID = purchase.getProducts().get(0);
        String orderPayment = purchase.getOriginalJson();
        String transactionID = purchase.getOrderId();
        int quantity = 1;
        instance.trackPurchase(productID, galdeLiaCurrency, quantity, galdeLiaRevenue, orderPayment, transactionID);
    }

    public void  sendPurchaseEvente(String productID,String transactionID,String orderPayment,String   galdeLiaRevenue){
        Log.d(className, "发送支付验证 shopId: " + productID);
        // Revenue arrives as text, e.g. "4.99" from GooglePayManager.getShopRevenue, and is parsed
        // here; non-numeric text throws NumberFormatException. Currency is always sent as USD.
        double  revenue = Double.parseDouble( galdeLiaRevenue);
        int quantity = 1;
        instance.trackPurchase(productID, "USD", quantity, revenue, orderPayment, transactionID);
    }

    String className = "GaldeLiaManger";

    public void sentEventWithName(String  eventName){
        Log.d(className,"发送Tenjin事件："+eventName);
        instance.trackEvent(eventName);
    }


    public void sentEventWithNameAndString(String  name,String  str){
        Log.d(className,"发送Tenjin事件："+name+" "+str);
        instance.trackEventValue(name,str);
    }

    public void sentEventWithNameAndValue(String  eventName, int value){
        Log.d(className,"发送Tenjin事件："+eventName+" "+value);
        instance.trackEventWithValue(eventName,value);
    }
}
