/*
 * Stand-in for the analytics service's SDK, which no registry serves: it only logs.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * This only logs, unlike Umeng's SDK, where the key and channel tag the reports it sends.
 */
public class AnalyticsConfig {

    public static void setAppkey(Context context, String appkey) {
        Log.d("Analytics", "app key " + appkey);
    }

    public static void setChannel(String channel) {
        Log.d("Analytics", "channel " + channel);
    }
}
