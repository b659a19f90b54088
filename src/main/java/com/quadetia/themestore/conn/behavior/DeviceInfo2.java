/*
 * Device facts, now including the operator and network type, kept as a JSON object. setDeviceInfo
 * replaces sCurrent, which upload sends under device2. A DeviceInfo2 passed to
 * BehaviorLogManager.deviceInfo2Behavior is instead logged as an entry of its own.
 */
package com.quadetia.themestore.conn.behavior;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo2 {
    /**
     * Null until the first setDeviceInfo; upload then leaves out device2.
     */
    static DeviceInfo2 sCurrent = null;

    final JSONObject mJson;

    public DeviceInfo2(String imei, String tag, String androidVersion, String model, String operator,
                       String networkType) {
        try {
            mJson = new JSONObject().put("imei", imei).put("tag", tag).put("androidVersion", androidVersion)
                    .put("model", model).put("operator", operator).put("networkType", networkType);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void setDeviceInfo(String imei, String tag, String androidVersion, String model,
                                     String operator, String networkType) {
        sCurrent = new DeviceInfo2(imei, tag, androidVersion, model, operator, networkType);
    }
}
