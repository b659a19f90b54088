package com.quadetia.themestore.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.quadetia.themestore.manager.HttpManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Loads pictures by url on the AsynTaskManager worker, one load per url, and caches the decoded
 * bitmaps. All callbacks and cache access happen on the main thread.
 */
public class BitmapUtil {

    private static BitmapUtil sInstance = null;

    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(100);

    /**
     * The callbacks waiting for each url being loaded.
     */
    private final HashMap<String, ArrayList<AsynTaskManager.ImageLoadCallBack>> mWaiting =
            new HashMap<String, ArrayList<AsynTaskManager.ImageLoadCallBack>>();

    public static synchronized BitmapUtil getInstance() {
        if (sInstance == null) {
            sInstance = new BitmapUtil();
        }
        return sInstance;
    }

    /**
     * Returns the cached bitmap, or null after queuing the load; cb hears of it when it arrives.
     */
    public Bitmap getBitmapAsync(final String url, AsynTaskManager.ImageLoadCallBack cb) {
        if (url == null || url.length() == 0) {
            return null;
        }
        Bitmap bmp = mCache.get(url);
        if (bmp != null) {
            return bmp;
        }
        ArrayList<AsynTaskManager.ImageLoadCallBack> waiting = mWaiting.get(url);
        if (waiting == null) {
            waiting = new ArrayList<AsynTaskManager.ImageLoadCallBack>();
            mWaiting.put(url, waiting);
            load(url);
        }
        if (!waiting.contains(cb)) {
            waiting.add(cb);
        }
        return null;
    }

    private void load(final String url) {
        AsynTaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                byte[] data = null;
                String reason = null;
                try {
                    data = HttpManager.getInstance().fetch(url);
                } catch (Exception e) {
                    reason = e.toString();
                }
                final byte[] bytes = data;
                final String failure = reason;
                AsynTaskManager.getInstance().postToMain(new Runnable() {
                    @Override
                    public void run() {
                        onLoaded(url, bytes, failure);
                    }
                });
            }
        });
    }

    private void onLoaded(String url, byte[] data, String reason) {
        ArrayList<AsynTaskManager.ImageLoadCallBack> waiting = mWaiting.remove(url);
        if (waiting == null) {
            return;
        }
        boolean needed = false;
        for (AsynTaskManager.ImageLoadCallBack cb : waiting) {
            needed |= data != null && cb.isNeedToDecode(url);
        }
        Bitmap bmp = needed ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
        if (bmp != null) {
            mCache.put(url, bmp);
        } else if (needed) {
            reason = "not a picture";
        }
        for (AsynTaskManager.ImageLoadCallBack cb : waiting) {
            if (bmp != null) {
                cb.onImageLoadSuccess(url, bmp);
            } else if (reason != null) {
                cb.onImageLoadFailed(url, reason);
            }
        }
    }

    /**
     * Stops calling back the callbacks of caller; their loads still finish.
     */
    public void clearCallerCallback(String caller) {
        for (ArrayList<AsynTaskManager.ImageLoadCallBack> waiting : mWaiting.values()) {
            Iterator<AsynTaskManager.ImageLoadCallBack> it = waiting.iterator();
            while (it.hasNext()) {
                if (it.next().getCaller().equals(caller)) {
                    it.remove();
                }
            }
        }
    }
}
