/*
 * Drives BehaviorLogManager.upload from the main looper with a runnable that reschedules itself.
 * setApplicationContext should come first, because the connectivity check is handed mContext.
 * start may be called again: it drops the waiting run and restarts the first delay with the new
 * tag.
 */
package com.quadetia.themestore.conn.behavior;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quadetia.themestore.utils.Utils;

/**
 * Uploads the behavior log while online: soon after start, then every INTERVAL.
 */
public class PollingManager {

    /**
     * In milliseconds: 10 seconds and 30 minutes.
     */
    static final long FIRST_DELAY = 10 * 1000;
    static final long INTERVAL = 30 * 60 * 1000;

    private static PollingManager sInstance = null;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Context mContext = null;

    private String mTag = "";

    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            if (Utils.isNetworkConnected(mContext)) {
                BehaviorLogManager.getInstance().upload(mTag);
            }
            // Rescheduled whether or not it was online, so an offline check just waits another
            // interval.
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public static synchronized PollingManager getInstance() {
        if (sInstance == null) {
            sInstance = new PollingManager();
        }
        return sInstance;
    }

    public void setApplicationContext(Context context) {
        mContext = context;
    }

    public void start(String tag) {
        mTag = tag;
        // Removing first keeps a single chain of runs however often start is called.
        mHandler.removeCallbacks(mPoll);
        mHandler.postDelayed(mPoll, FIRST_DELAY);
    }
}
