/*
 * Stand-in for the analytics service's SDK, which no registry serves: it only logs.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * This only logs, unlike Umeng's SDK, which records sessions and pages for upload.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
        Log.d("Analytics", "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d("Analytics", "pause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        Log.d("Analytics", "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d("Analytics", "page end " + page);
    }
}
