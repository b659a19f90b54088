package com.quadetia.themestore.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A started, sticky service: it keeps the process, with its downloads and behavior polling,
 * alive after the screens are gone.
 */
public class MainService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky: after a kill the system recreates it, with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // It cannot be bound; it is only started.
        return null;
    }
}
