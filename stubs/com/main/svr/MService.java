/*
 * Stand-in for the outside keep-alive service that the main screen starts by name: a plain
 * sticky service.
 */
package com.main.svr;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
