/*
 * Gives access to the app's private preferences file named themestore. Each call looks the file up
 * through WrapperImpl's context, so WrapperImpl.init must have run first. The platform caches
 * preferences by name, so repeated calls reach the same data.
 */
package com.quadetia.themestore.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadetia.themestore.WrapperImpl;

public class SharedPreferencesCenter {

    private static SharedPreferencesCenter sInstance = null;

    public static synchronized SharedPreferencesCenter getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPreferencesCenter();
        }
        return sInstance;
    }

    public SharedPreferences getSharedPreferences() {
        return WrapperImpl.getInstance().getContext().getSharedPreferences("themestore", Context.MODE_PRIVATE);
    }
}
