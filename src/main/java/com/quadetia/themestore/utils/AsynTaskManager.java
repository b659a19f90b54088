package com.quadetia.themestore.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one background worker for requests and image loads. Work runs in the order it is queued, so
 * responses come back in request order; results are posted to the main looper.
 */
public class AsynTaskManager {

    public interface ImageLoadCallBack {
        void onImageLoadSuccess(String imageUrl, Bitmap bitmap);

        void onImageLoadFailed(String imageUrl, String reason);

        /**
         * The key under which BitmapUtil.clearCallerCallback drops this callback.
         */
        String getCaller();

        /**
         * Asked on the main thread when the image arrives: false when no view shows it any more.
         */
        boolean isNeedToDecode(String imageUrl);
    }

    private static AsynTaskManager sInstance = null;

    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AsynTaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new AsynTaskManager();
        }
        return sInstance;
    }

    public void execute(Runnable work) {
        mWorker.execute(work);
    }

    public void postToMain(Runnable result) {
        mMainHandler.post(result);
    }
}
