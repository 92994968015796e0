/*
 * Static entry points that send game events to two analytics backends: AppsFlyerManager with a
 * key-value map, and GaldeLiaManger with a name, or a name plus text. GaldeLiaManger must be
 * initialized before any method that uses it. afPlayValidation only logs its stage and hero.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.galtetec.appsflyersdk.init.AppsFlyerManager;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class StatisticsManager extends Cocos2dxActivity {
    public static String GOOGLE_PLAY_KEY ="YOUR_GOOGLE_PLAY_LICENSE_KEY";


    public static void afEvent(String eventId) {
        Log.d("afEvent", "eventId = " + eventId);
        Map<String, Object> eventValues = new HashMap<String, Object>();
        // No event values are added, so the event is logged under its id with an empty map;
        // getContext comes from Cocos2dxActivity.
        AppsFlyerManager.getInstance().logEvent2(getContext(), eventValues, eventId);
    }

    public static void afPlayValidation(String purchaseData, String signature, String productId, String extraData, String stage, String heroName) {
        Log.d("afPlayValidation","stage="+stage+";hero="+heroName);
    }

    public static void sendEquipmentInfo(String weapon_id, String weapon_color, String weapon_level, String helmet_id, String helmet_color, String helmet_level, String shield_id, String shield_color, String shield_level, String cloak_id, String cloak_color, String cloak_level, String process, String pass, String mode) {
        Map<String, Object> hashMap =  new HashMap();
        hashMap.put("weapon_id", weapon_id);
        hashMap.put("weapon_color", weapon_color);
        hashMap.put("weapon_level", weapon_level);

        hashMap.put("helmet_id", helmet_id);
        hashMap.put("helmet_color", helmet_color);
        hashMap.put("helmet_level", helmet_level);

        hashMap.put("shield_id", shield_id);
        hashMap.put("shield_color", shield_color);
        hashMap.put("shield_level", shield_level);

        hashMap.put("cloak_id", cloak_id);
        hashMap.put("cloak_color", cloak_color);
        hashMap.put("cloak_level", cloak_level);

        hashMap.put("process", process);
        hashMap.put("pass", pass);
        hashMap.put("mode", mode);

        Log.d("sendEquipmentInfo",hashMap.toString());
        // The same fifteen fields are sent twice under act_info_equip: GaldeLiaManger gets them
        // flattened to HashMap.toString text, e.g. {mode=1, pass=2, ...} in no fixed order, and
        // AppsFlyerManager gets the map itself.
        GaldeLiaManger.getInstance().sentEventWithNameAndString("act_info_equip",hashMap.toString());
        AppsFlyerManager.getInstance().logEvent2(getContext(), hashMap, "act_info_equip");
    }

    public static void sendEvent(String stage) {
        // The stage name serves as the event name for both backends.
        afEvent(stage);

        GaldeLiaManger.getInstance().sentEventWithName(stage);
    }
}
