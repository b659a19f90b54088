package com.quadetia.themestore.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one serial worker for requests and image loads; results go to the main thread in order.
 */
public class AsynTaskManager {

    public interface ImageLoadCallBack {
        void onImageLoadSuccess(String imageUrl, Bitmap bitmap);

        void onImageLoadFailed(String imageUrl, String reason);

        String getCaller();

        boolean isNeedToDecode(String imageUrl);
    }

    public interface Work<T> {
        T run() throws Exception;
    }

    public interface Result<T> {
        void onResult(T value, Exception error);
    }

    private static AsynTaskManager sInstance = null;

    /**
     * One thread: works run one at a time in the order given, and a slow work delays all later
     * ones.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AsynTaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new AsynTaskManager();
        }
        return sInstance;
    }

    public <T> void execute(final Work<T> work, final Result<T> result) {
        mWorker.execute(() -> {
            T value = null;
            Exception error = null;
            try {
                value = work.run();
            } catch (Exception e) {
                error = e;
            }
            final T v = value;
            final Exception e = error;
            // The result always comes on the main thread; when work threw, value is null and the
            // exception is passed on, not rethrown.
            mMainHandler.post(() -> result.onResult(v, e));
        });
    }
}
