/*
 * Loads banners, albums and the server notification. Banners go to DataPool under TYPE_BANNERS.
 * Each album's items go under a list type handed out per album id; getBannerListType uses the same
 * mapping, so a banner whose id equals an album id finds that album's items. A notification in the
 * answer is posted, and tapping it sends a broadcast to ReceiverCenter.
 */
package com.quadetia.themestore.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quadetia.themestore.R;
import com.quadetia.themestore.WrapperImpl;
import com.quadetia.themestore.data.Banner;
import com.quadetia.themestore.data.DataPool;
import com.quadetia.themestore.data.ThemeInfo;
import com.quadetia.themestore.utils.LogEx;
import com.quadetia.themestore.utils.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class BusinessManager {

    public static final int TYPE_BANNERS = 3000;
    public static final int TYPE_ALBUMS = 3001;

    /**
     * The first album list type; later ones count up from here.
     */
    private static final int TYPE_ALBUM_ITEMS = 5000;

    private static BusinessManager sInstance = null;

    /**
     * Album or banner id mapped to its list type. The map lives in the singleton, so an id keeps
     * its number for the life of the process.
     */
    private final HashMap<String, Integer> mAlbumTypes = new HashMap<String, Integer>();

    public static synchronized BusinessManager getInstance() {
        if (sInstance == null) {
            sInstance = new BusinessManager();
        }
        return sInstance;
    }

    public void loadBanners(int mtype, ManagerCallback cb) {
        HttpManager.getInstance().get("banners", new BaseManager.Answer(TYPE_BANNERS, cb) {
            @Override
            public void onSuccess(JSONObject json) {
                JSONArray array = json.optJSONArray("list");
                ArrayList<Banner> banners = new ArrayList<Banner>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    banners.add(Banner.fromJsonObject(array.optJSONObject(i)));
                }
                // Stored under one fixed type, so banners for different mtype values replace each
                // other.
                DataPool.getInstance().setBanners(TYPE_BANNERS, banners);
                cb.onSuccess(TYPE_BANNERS, 1, banners.size(), true);
            }
        }, "mtype", "" + mtype);
    }

    public void loadAlbums(int mtype, ManagerCallback cb) {
        HttpManager.getInstance().get("albums", new BaseManager.Answer(TYPE_ALBUMS, cb) {
            @Override
            public void onSuccess(JSONObject json) {
                JSONArray array = json.optJSONArray("list");
                // No list means 0 albums, and the loop is skipped.
                int count = array == null ? 0 : array.length();
                for (int i = 0; i < count; i++) {
                    JSONObject album = array.optJSONObject(i);
                    // Each album's set notifies the observers separately.
                    DataPool.getInstance().setThemeInfos(getListType(album.optString("id")),
                            ThemeInfo.fromJsonArray(album.optJSONArray("items")));
                }
                // Reports the album count, not the item count.
                cb.onSuccess(TYPE_ALBUMS, 1, count, true);
            }
        }, "mtype", "" + mtype);
    }

    public int getBannerListType(Banner banner) {
        return getListType(banner.id);
    }

    /**
     * Synchronized so that two threads cannot hand out the same number. Example: ids "a" then "b"
     * get 5000 and 5001, and "a" asked again still gets 5000.
     */
    private synchronized int getListType(String code) {
        Integer type = mAlbumTypes.get(code);
        if (type == null) {
            // The size before the put is the next free offset; the map only grows, so numbers are
            // not reused.
            type = TYPE_ALBUM_ITEMS + mAlbumTypes.size();
            mAlbumTypes.put(code, type);
        }
        return type;
    }

    /**
     * Posts the server's notification; a tap sends CLICK_NOTIFICATION with its link to
     * ReceiverCenter.
     */
    public void loadNotification() {
        HttpManager.getInstance().get("notification", new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject n = json.optJSONObject("notification");
                // An answer without notification posts nothing and reports no failure.
                if (n != null) {
                    postNotification(n.optString("title"), n.optString("content"), n.optString("url"));
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                LogEx.d("no notification: " + strMsg);
            }
        });
    }

    private void postNotification(String title, String content, String url) {
        Context context = WrapperImpl.getInstance().getContext();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The explicit class means only ReceiverCenter gets the tap; title and url travel as
        // extras.
        Intent intent = new Intent(Properties.CLICK_NOTIFICATION).setClass(context, ReceiverCenter.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // Request code 0 with FLAG_UPDATE_CURRENT means each post updates the extras of the
        // earlier PendingIntent instead of making a new one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Runs on every post; creating a channel whose id already exists does not add a second
        // channel.
        nm.createNotificationChannel(new NotificationChannel("themestore", context.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT));
        // The fixed id 1 makes a new notification replace the shown one, and auto-cancel removes
        // it when tapped.
        nm.notify(1, new Notification.Builder(context, "themestore").setSmallIcon(R.drawable.ts_icon)
                .setContentTitle(title).setContentText(content).setContentIntent(pi).setAutoCancel(true).build());
    }
}
