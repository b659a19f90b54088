package com.quadetia.themestore.manager;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class InAppBillingManager {

    private static InAppBillingManager sInstance = null;

    private IBinder mService = null;

    /**
     * mService holds the binder from connect until disconnect and is null before and after, so a
     * null means there is no live connection.
     */
    public final ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    public static synchronized InAppBillingManager getInstance() {
        if (sInstance == null) {
            sInstance = new InAppBillingManager();
        }
        return sInstance;
    }
}
