/*
 * Builds theme entries from server JSON, one per array element.
 */
package com.quadetia.themestore.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class ThemeInfo extends BaseInfo {

    public static ArrayList<ThemeInfo> fromJsonArray(JSONArray array) {
        ArrayList<ThemeInfo> list = new ArrayList<ThemeInfo>();
        // A null array gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(fromJsonObject(array.optJSONObject(i)));
        }
        return list;
    }

    public static ThemeInfo fromJsonObject(JSONObject json) {
        ThemeInfo info = new ThemeInfo();
        // The server's id key lands in uid. The other keys map by name, and missing keys give "".
        info.uid = json.optString("id");
        info.title = json.optString("title");
        info.cover_url = json.optString("cover_url");
        info.url = json.optString("url");
        return info;
    }
}
