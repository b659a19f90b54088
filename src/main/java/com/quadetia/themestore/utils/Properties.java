/*
 * Holds the app's shared constants: storage directories built from one root path, fixed system
 * file paths, channel name strings, media type codes and paging sizes, plus a few settings that
 * can change at runtime. Static fields are set in the order written, so TEXT_PATH is resolved
 * before any path built from it. Loading the class also asks WrapperImpl's instance for its
 * Context, so that context must already be available the first time any constant here is read.
 */
package com.quadetia.themestore.utils;

import android.content.Context;

import com.quadetia.themestore.WrapperImpl;

import java.io.File;

public class Properties {
    /**
     * Every storage path below is built from this value once, when the class loads. It is expected
     * to have no trailing slash: "/storage/emulated/0" gives
     * "/storage/emulated/0/quadetia/ThemeStore/".
     */
    public static final String TEXT_PATH = Utils.getInternalStoragePath();
    public static final String APP_TAG = "ThemeStore";
    public static final String APPID = "YOUR_APP_ID";
    public static final String SplashPosID = "YOUR_SPLASH_POS_ID";
    public static final String PKG_MAIN_ZEN = "com.main.zen";

    /**
     * Each directory constant ends with "/", so a file name can be appended directly, for example
     * THEMES_PATH + "a.theme" gives TEXT_PATH + "/quadetia/ThemeStore/themes/a.theme".
     */
    public static final String THEMESTORE_PATH = TEXT_PATH + "/quadetia/ThemeStore/";
    public static final String THEMES_PATH = THEMESTORE_PATH + "themes/";
    public static final String WALLPAPERS_PATH = THEMESTORE_PATH + "wallpapers/";
    public static final String FONTS_PATH = THEMESTORE_PATH + "fonts/";
    public static final String RINGTONES_PATH = THEMESTORE_PATH + "ringtones/";
    /**
     * Directory names that start with a dot follow the Unix convention for hidden entries, so most
     * file browsers do not list them.
     */
    public static final String BEHAVIOR_PATH = THEMESTORE_PATH + ".behavior/";
    public static final String CACHE_PATH = THEMESTORE_PATH + ".cache/";
    public static final String LOG_PATH = THEMESTORE_PATH + "log/";

    public static final String LOCAL_ELEMENT_COVER_PATH = THEMESTORE_PATH + ".localelementcover/";

    public static final String THEMESTORE_PATH_COOLSHOW = TEXT_PATH + "/Coolpad/coolshow/";
    public static final String THEMES_PATH_COOLSHOW = THEMESTORE_PATH_COOLSHOW + "theme/";

    public static final String THEME_PRESET_PATH = "/system/lib/uitechno/theme/";
    public static final String THEME_DEFAULT_FILE = THEME_PRESET_PATH + "default.theme";

    /**
     * Unlike the other directory constants, this one has no trailing slash, so callers must add a
     * separator before appending a file name.
     */
    public static final String WALLPAPER_PRESET_PATH = "/system/lib/uitechno/wallpaper";
    /**
     * getDir creates the private app directory if it does not exist and returns it; the path is
     * fixed once, at class load, and ends with a slash.
     */
    public static final String WALLPAPER_PRESET_PATH_2 = WrapperImpl.getInstance().getContext().getDir("theme", Context.MODE_MULTI_PROCESS).getAbsolutePath()
            + File.separator + "defaulttheme" + "/deskwallpaper/";
    public static final String WALLPAPER_DEFAULT_FILE = "/system/lib/uitechno/default_wallpaper/default_wallpaper.jpg";

    public static final String FONT_DEFAULT_FILE = "/system/fonts/Roboto-Regular.ttf";

    public static final String CHANNEL_ALPHAGO = "alphago";
    public static final String CHANNEL_DINGZHI = "alphago_dingzhi";
    public static final String CHANNEL_DINGKAI = "dingkai";
    public static final String CHANNEL_ALPHAGO_UNI = "alphago_unit";
    public static final String CHANNEL_ALPHAGO_LOCKSCREEN = "alphago_lockscreen";
    public static final String CHANNEL_COOLPAD_CIVIL = "coolpad";

    public static final String CHANNEL_COOLPAD_COOLSHOW = "coolpad_coolshow";
    public static final String CHANNEL_COOLPAD_IVVI = "coolpad_ivvi";
    public static final String CHANNEL_COOLPAD_YINNI_YUENAN = "coolpad_yinni_yuenan";
    public static final String CHANNEL_SHARP = "sharp";
    public static final String CHANNEL_SHARP_OVERSEAS = "sharp_se_asia";
    public static final String CHANNEL_WOTE = "alphago_wote_overseas"; // 海外主题
    public static final String CHANNEL_SHARP_TAIWAN = "sharp_taiwan";
    public static final String CHANNEL_IVVI = "ivvi";

    /**
     * The codes skip 3, so they are not a contiguous range; an array of five entries indexed by
     * these codes would go out of bounds for MTYPE_RING.
     */
    public static final int MTYPE_THEME = 0;
    public static final int MTYPE_WALLPAPER = 1;
    public static final int MTYPE_LOCKSCREEN = 2;
    public static final int MTYPE_FONT = 4;
    public static final int MTYPE_RING = 5;
    public static final String CLICK_NOTIFICATION = "quadetia.themestore.receiver.action.CLICK_NOTIFICATION";

    public static final int PAGE_NUM = 18;

    public static final int RELATED_PAGE_NUM = 100;

    /**
     * These flags and URLs are not final, so any code may change them at runtime; every other
     * field is fixed once the class loads.
     */
    public static boolean IS_WALLPAPER_H5 = false; // 是否H5壁纸
    public static String WALLPAPER_H5_URL = "http://app.wallpaper-host.example/wallpaper/"; // H5壁纸URL

    public static boolean IS_FONT_H5 = false; // 是否H5字体
    public static String FONT_H5_URL = "";

    public static boolean IS_RINGTONE_H5 = false; // 是否H5铃声
    public static String RINGTONE_H5_URL = "https://iring.diyring.cc/friend/YOUR_FRIEND_ID";
}
