package com.quadetia.themestore.conn.behavior;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device as each behavior upload describes it.
 */
public class DeviceInfo {
    private static String sImei = "";
    private static String sTag = "";
    private static String sAndroidVersion = "";
    private static String sModel = "";

    public static synchronized void setDeviceInfo(String imei, String tag, String androidVersion, String model) {
        sImei = imei;
        sTag = tag;
        sAndroidVersion = androidVersion;
        sModel = model;
    }

    static synchronized JSONObject toJson() throws JSONException {
        return new JSONObject().put("imei", sImei).put("tag", sTag).put("androidVersion", sAndroidVersion)
                .put("model", sModel);
    }
}
