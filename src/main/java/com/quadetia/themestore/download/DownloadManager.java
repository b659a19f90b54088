/*
 * Downloads a URL to a file path on a background task. When the file is written it broadcasts
 * ACTION_DOWNLOAD_DONE, limited to this package. download records the job first, so a failure
 * leaves it at done = 0 for DownloadDBProvider.initJobs to start again. start alone is that
 * restart path and writes no row.
 */
package com.quadetia.themestore.download;

import android.content.Context;
import android.content.Intent;

import com.quadetia.themestore.WrapperImpl;
import com.quadetia.themestore.manager.HttpManager;
import com.quadetia.themestore.utils.AsynTaskManager;
import com.quadetia.themestore.utils.LogEx;

import java.io.File;
import java.io.FileOutputStream;

public class DownloadManager {

    public static final String ACTION_DOWNLOAD_DONE = "com.quadetia.themestore.action.DOWNLOAD_DONE";

    private static DownloadManager sInstance = null;

    public final DownloadDBProvider mDownloadDBProvider;

    private DownloadManager() {
        // Needs WrapperImpl.init to have run before the first getInstance.
        mDownloadDBProvider = new DownloadDBProvider(WrapperImpl.getInstance().getContext());
    }

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    public void download(String url, String path) {
        mDownloadDBProvider.addJob(url, path);
        start(url, path);
    }

    void start(final String url, final String path) {
        AsynTaskManager.getInstance().execute(() -> {
            // The whole body is held in memory, and an HTTP status outside 2xx throws HttpError
            // into the callback below.
            byte[] data = HttpManager.getInstance().fetch(url);
            // Creates missing parent folders so a new path can be written.
            new File(path).getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(path);
            out.write(data);
            out.close();
            return path;
        }, (done, e) -> {
            // The row stays at done = 0, so initJobs retries it.
            if (e != null) {
                LogEx.d("download of " + url + " failed, kept for later: " + e);
                return;
            }
            mDownloadDBProvider.setDone(url);
            Context context = WrapperImpl.getInstance().getContext();
            // setPackage keeps the broadcast inside this app; receivers get both url and path.
            context.sendBroadcast(new Intent(ACTION_DOWNLOAD_DONE).setPackage(context.getPackageName())
                    .putExtra("url", url).putExtra("path", path));
        });
    }
}
