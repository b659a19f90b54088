package com.quadetia.themestore.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.quadetia.themestore.manager.HttpManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads pictures on the AsynTaskManager worker, one load per url, and caches them.
 */
public class BitmapUtil {

    private static BitmapUtil sInstance = null;

    /**
     * Holds at most 100 pictures, counted by entry, not by size.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(100);

    /**
     * Callbacks per url being loaded; a url is a key only while its load runs, which keeps it to
     * one load per url.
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
     * Returns the cached picture at once, or null and reports to cb later. A null or empty url
     * returns null and never reaches cb.
     */
    public Bitmap getBitmapAsync(final String url, AsynTaskManager.ImageLoadCallBack cb) {
        Bitmap bmp = url == null ? null : mCache.get(url);
        if (bmp != null || url == null || url.length() == 0) {
            return bmp;
        }
        // Only the first request for a url starts a load; later ones just wait on it.
        if (!mWaiting.containsKey(url)) {
            mWaiting.put(url, new ArrayList<AsynTaskManager.ImageLoadCallBack>());
            AsynTaskManager.getInstance().execute(() -> HttpManager.getInstance().fetch(url),
                    (data, error) -> onLoaded(url, data, error));
        }
        // The same callback is kept once, so it is told once.
        if (!mWaiting.get(url).contains(cb)) {
            mWaiting.get(url).add(cb);
        }
        return null;
    }

    /**
     * Decodes data only when a waiting callback still needs it.
     */
    private void onLoaded(String url, byte[] data, Exception error) {
        // Removed before the callbacks run, so a new request for this url starts a fresh load.
        ArrayList<AsynTaskManager.ImageLoadCallBack> waiting = mWaiting.remove(url);
        boolean needed = false;
        for (AsynTaskManager.ImageLoadCallBack cb : waiting) {
            needed |= data != null && cb.isNeedToDecode(url);
        }
        Bitmap bmp = needed ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
        if (bmp != null) {
            mCache.put(url, bmp);
        }
        for (AsynTaskManager.ImageLoadCallBack cb : waiting) {
            if (bmp != null) {
                cb.onImageLoadSuccess(url, bmp);
            } else if (error != null || needed) {
                cb.onImageLoadFailed(url, error != null ? error.toString() : "not a picture");
            }
        }
    }

    public void clearCallerCallback(String caller) {
        for (ArrayList<AsynTaskManager.ImageLoadCallBack> waiting : mWaiting.values()) {
            for (int i = waiting.size() - 1; i >= 0; i--) {
                // Only waiting callbacks are removed; a load already started still runs and finds
                // fewer or none to tell.
                if (waiting.get(i).getCaller().equals(caller)) {
                    waiting.remove(i);
                }
            }
        }
    }
}
