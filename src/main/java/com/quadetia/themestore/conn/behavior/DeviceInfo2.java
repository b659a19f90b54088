package com.quadetia.themestore.conn.behavior;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device with its network. The static one goes with each upload; an instance is a record of
 * the device kept in the behavior log.
 */
public class DeviceInfo2 {
    private static DeviceInfo2 sCurrent = null;

    private final String mImei;
    private final String mTag;
    private final String mAndroidVersion;
    private final String mModel;
    private final String mOperator;
    private final String mNetworkType;

    public DeviceInfo2(String imei, String tag, String androidVersion, String model, String operator,
                       String networkType) {
        mImei = imei;
        mTag = tag;
        mAndroidVersion = androidVersion;
        mModel = model;
        mOperator = operator;
        mNetworkType = networkType;
    }

    public static synchronized void setDeviceInfo(String imei, String tag, String androidVersion, String model,
                                                  String operator, String networkType) {
        sCurrent = new DeviceInfo2(imei, tag, androidVersion, model, operator, networkType);
    }

    static synchronized DeviceInfo2 getCurrent() {
        return sCurrent;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("imei", mImei).put("tag", mTag).put("androidVersion", mAndroidVersion)
                .put("model", mModel).put("operator", mOperator).put("networkType", mNetworkType);
    }
}
