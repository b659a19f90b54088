/*
 * Plain holder of a version code, a version name and an apk URL; the strings start empty.
 */
package com.quadetia.themestore.data;

public class AppInfo {
    public int versionCode;
    public String versionName = "";
    public String apkUrl = "";
}
