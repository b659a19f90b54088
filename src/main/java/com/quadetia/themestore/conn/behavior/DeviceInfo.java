/*
 * Holds one shared JSON snapshot of device facts that BehaviorLogManager.upload sends under
 * device. Each setDeviceInfo call replaces the whole object. Until the first call it is an empty
 * object.
 */
package com.quadetia.themestore.conn.behavior;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    static JSONObject sJson = new JSONObject();

    public static void setDeviceInfo(String imei, String tag, String androidVersion, String model) {
        try {
            sJson = new JSONObject().put("imei", imei).put("tag", tag).put("androidVersion", androidVersion)
                    .put("model", model);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
