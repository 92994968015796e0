package org.cocos2dx.javascript;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.android.billingclient.api.s;
import com.galdelia.android.g;

public class GaldeLiaManger {
    private g instance;
    private static GaldeLiaManger galdeLiaManger;
    private Activity activity;

    public static GaldeLiaManger getInstance() {
        if (galdeLiaManger == null) {
            galdeLiaManger = new GaldeLiaManger();
        }
        return galdeLiaManger;
    }

    public void initGaldeLiaSDK(final Activity mActivity, String API_KEY) {
        activity = mActivity;
        instance = g.a(mActivity, API_KEY);
        instance.a(g.e.googleplay);
            String androidID = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        instance.b(androidID);
        instance.a(Boolean.valueOf(true));
        instance.a();
    }

    public void sendPurchaseEvent(s purchase, Double galdeLiaRevenue, String galdeLiaCurrency) {
        String productID = String.valueOf(purchase.l());
        String orderPayment = purchase.d();
        String transactionID = purchase.k();
        int quantity = 1;
        instance.a(productID, galdeLiaCurrency, quantity, galdeLiaRevenue.doubleValue(), orderPayment, transactionID);
    }

    public void  sendPurchaseEvente(String productID,String transactionID,String orderPayment,String   galdeLiaRevenue){
        Log.d(className, "发送支付验证 shopId: " + productID);
        double  galdeLiaRevenue0 = Double.parseDouble( galdeLiaRevenue);
        int quantity1 = 1;
        instance.a(productID, "USD", quantity1, galdeLiaRevenue0, orderPayment, transactionID);
    }

    String className = "GaldeLiaManger";

    public void sentEventWithName(String  evnt){
        Log.d(className,"发送Tenjin事件："+evnt);
        instance.a(evnt);
    }


    public void sentEventWithNameAndString(String  name,String  str){
        Log.d(className,"发送Tenjin事件："+name+" "+str);
        instance.b(name,str);
    }

    public void sentEventWithNameAndValue(String  evnt, int value){
        Log.d(className,"发送Tenjin事件："+evnt+" "+value);
        instance.a(evnt,value);
    }
}
