/*
 * Fields shared by listed items: uid, title, cover URL and URL, each starting as the empty string.
 */
package com.quadetia.themestore.data;

public class BaseInfo {
    public String uid = "";
    public String title = "";
    public String cover_url = "";
    public String url = "";
}
