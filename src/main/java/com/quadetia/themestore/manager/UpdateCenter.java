package com.quadetia.themestore.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.FileProvider;

import com.quadetia.themestore.WrapperImpl;
import com.quadetia.themestore.data.AppInfo;
import com.quadetia.themestore.download.DownloadManager;
import com.quadetia.themestore.utils.Properties;

import org.json.JSONObject;

import java.io.File;

public class UpdateCenter {

    public interface UpdateCallback {
        void onSuccess(AppInfo appi);

        void onFailure(Throwable t, int errorNo, String strMsg);
    }

    private static UpdateCenter sInstance = null;

    /**
     * The apk being downloaded; the receiver acts only on a done broadcast with exactly this path,
     * so other downloads are ignored.
     */
    private String mApkPath = null;

    /**
     * The context the receiver is registered with, or null while it is not registered.
     */
    private Context mReceiverContext = null;

    private final BroadcastReceiver mDownloadApkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String path = intent.getStringExtra("path");
            if (path != null && path.equals(mApkPath)) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                // The apk goes out as a content uri through the app's FileProvider, whose
                // authority is the package name plus ".fileprovider".
                install.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                        new File(path)), "application/vnd.android.package-archive");
                // The read grant lets the installer open the content uri; NEW_TASK is needed
                // because context may not be an activity.
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
            }
        }
    };

    public static synchronized UpdateCenter getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateCenter();
        }
        return sInstance;
    }

    @SuppressWarnings("deprecation")
    public void checkUpdate(final UpdateCallback cb) {
        final int installed;
        try {
            Context context = WrapperImpl.getInstance().getContext();
            // When the installed versionCode can't be read, cb gets the error with errorNo -1 and
            // no request is sent.
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            cb.onFailure(e, -1, e.getMessage());
            return;
        }
        HttpManager.getInstance().get("update", new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // Only a newer versionCode is reported; with no update, neither callback of cb is
                // called.
                if (json.optBoolean("update") && json.optInt("versionCode") > installed) {
                    AppInfo appi = new AppInfo();
                    appi.versionCode = json.optInt("versionCode");
                    appi.versionName = json.optString("versionName");
                    appi.apkUrl = json.optString("apkUrl");
                    cb.onSuccess(appi);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                cb.onFailure(t, errorNo, strMsg);
            }
        }, "versionCode", "" + installed);
    }

    public void downloadUpdateApk(AppInfo appi) {
        // Example: versionName 2.1 gives THEMESTORE_PATH + "apk/ThemeStore_2.1.apk". A later call
        // replaces mApkPath, so only the last requested apk installs.
        mApkPath = Properties.THEMESTORE_PATH + "apk/ThemeStore_" + appi.versionName + ".apk";
        DownloadManager.getInstance().download(appi.apkUrl, mApkPath);
    }

    public void registerDownloadApkReceiver(Context context) {
        // Any earlier registration is dropped first, so the receiver is never registered twice.
        unregisterDownloadApkReceiver(mReceiverContext);
        context.registerReceiver(mDownloadApkReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_DONE),
                Context.RECEIVER_NOT_EXPORTED);
        mReceiverContext = context;
    }

    public void unregisterDownloadApkReceiver(Context context) {
        // Only the context it was registered with can remove it; any other context, or null, is
        // ignored.
        if (context != null && context == mReceiverContext) {
            context.unregisterReceiver(mDownloadApkReceiver);
            mReceiverContext = null;
        }
    }
}
