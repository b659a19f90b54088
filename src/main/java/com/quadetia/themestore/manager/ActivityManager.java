/*
 * Static list of activities, added and removed under the class lock. remove takes out only the
 * first equal entry, so an activity added twice must be removed twice.
 */
package com.quadetia.themestore.manager;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityManager {

    private static final ArrayList<Activity> sActivities = new ArrayList<Activity>();

    public static synchronized void addActivity(Activity activity) {
        sActivities.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        sActivities.remove(activity);
    }
}
