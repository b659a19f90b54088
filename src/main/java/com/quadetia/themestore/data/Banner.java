package com.quadetia.themestore.data;

import org.json.JSONObject;

/**
 * A banner of the home list. bannerType and place select where it shows, h5 what a click opens
 * (1 the page at H5Url, 2 the theme whose uid is id) and mtype the kind of items it leads to.
 */
public class Banner {
    /**
     * id also selects a list type through BusinessManager.getBannerListType, shared with album
     * ids.
     */
    public String id = "";
    public String title = "";
    public String url = "";
    public int bannerType;
    public int place;
    public int h5;
    public String H5Url = "";
    public int mtype;

    /**
     * Absent keys leave strings empty and numbers 0, so h5 0 matches neither click kind.
     */
    public static Banner fromJsonObject(JSONObject json) {
        Banner b = new Banner();
        b.id = json.optString("id");
        b.title = json.optString("title");
        b.url = json.optString("url");
        b.bannerType = json.optInt("bannerType");
        b.place = json.optInt("place");
        b.h5 = json.optInt("h5");
        b.H5Url = json.optString("H5Url");
        b.mtype = json.optInt("mtype");
        return b;
    }
}
