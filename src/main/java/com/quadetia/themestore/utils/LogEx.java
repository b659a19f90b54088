package com.quadetia.themestore.utils;

import android.util.Log;

/**
 * The app's log. It must not touch Properties, which needs a context that may not be set yet.
 */
public class LogEx {
    /**
     * Every message of the app is logged under this one tag.
     */
    private static final String TAG = "ThemeStore";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
