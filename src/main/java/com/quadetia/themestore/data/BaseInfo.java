package com.quadetia.themestore.data;

/**
 * What every list item shares: its id, title, cover picture and the address or file path of its
 * content.
 */
public class BaseInfo {
    public String uid = "";
    public String title = "";
    public String cover_url = "";
    public String url = "";
}
