package com.quadetia.themestore.data;

/**
 * A version of this app on the server.
 */
public class AppInfo {
    public int versionCode;
    public String versionName = "";
    public String apkUrl = "";
}
