/*
 * One entry of the models list, parsed field by field from JSON, with missing keys becoming empty
 * strings through optString. BaseManager.loadModel reads type and url to switch sections to web
 * pages.
 */
package com.quadetia.themestore.data;

import org.json.JSONObject;

public class ResourceModel {
    public String title = "";
    public String img_url = "";
    public String weight = "";
    public String type = "";
    public String url = "";

    public static ResourceModel fromJsonObject(JSONObject json) {
        ResourceModel m = new ResourceModel();
        m.title = json.optString("title");
        m.img_url = json.optString("img_url");
        m.weight = json.optString("weight");
        m.type = json.optString("type");
        m.url = json.optString("url");
        return m;
    }
}
