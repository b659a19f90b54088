package com.quadetia.themestore.conn.behavior;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the behavior log: what happened (code), its detail (value) and when.
 */
public class BehaviorEx {
    public final int code;
    public final String value;
    public final long time = System.currentTimeMillis();

    public BehaviorEx(int code, String value) {
        this.code = code;
        this.value = value;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("code", code).put("value", value).put("time", time);
    }
}
