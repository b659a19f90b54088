package com.quadetia.themestore.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.quadetia.themestore.R;
import com.quadetia.themestore.WrapperImpl;
import com.quadetia.themestore.database.SharedPreferencesCenter;

public class Utils {

    public static String getInternalStoragePath() {
        // The shared storage root from Environment, not the app's private directory.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * A setting of res/values/config.xml. A shared preference of the same name, of any type,
     * overrides it.
     */
    public static String getSetting(String name, int resId) {
        Object value = SharedPreferencesCenter.getInstance().getSharedPreferences().getAll().get(name);
        // Example: a stored boolean false gives "false"; a stored "yes" makes the boolean getters
        // return false, since only "true", in any case, parses as true.
        return value != null ? String.valueOf(value) : WrapperImpl.getInstance().getContext().getString(resId);
    }

    public static boolean isOnlineEdition() {
        return Boolean.parseBoolean(getSetting("online_edition", R.bool.online_edition));
    }

    public static boolean isShowWelcome() {
        return Boolean.parseBoolean(getSetting("show_welcome", R.bool.show_welcome));
    }

    public static boolean isTestServer() {
        return Boolean.parseBoolean(getSetting("test_server", R.bool.test_server));
    }

    /**
     * The first-run prompt shows until its acceptance is stored as preference "prompt".
     */
    public static boolean isShowPermissionDialog() {
        // A missing preference counts as not accepted, so a fresh install shows the prompt.
        return !SharedPreferencesCenter.getInstance().getSharedPreferences().getBoolean("prompt", false);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as offline.
        return info != null && info.isConnected();
    }
}
