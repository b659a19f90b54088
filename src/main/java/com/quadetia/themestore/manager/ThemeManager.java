package com.quadetia.themestore.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quadetia.themestore.data.Banner;
import com.quadetia.themestore.data.DataPool;
import com.quadetia.themestore.data.ThemeInfo;
import com.quadetia.themestore.utils.Properties;
import com.quadetia.themestore.view.theme.ThemeDetailActivity;

import org.json.JSONObject;

import java.util.ArrayList;

public class ThemeManager {

    /**
     * List types in DataPool, one per list, so local, online, search and detail themes never
     * overwrite each other.
     */
    public static final int TYPE_LOCAL = 100;
    public static final int TYPE_ONLINE = 200;
    public static final int TYPE_SEARCH = 300;
    public static final int TYPE_DETAIL = 400;

    private static ThemeManager sInstance = null;

    public static synchronized ThemeManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThemeManager();
        }
        return sInstance;
    }

    /**
     * Each filter narrows the list when it is not empty. Page 1 replaces TYPE_ONLINE, later pages
     * are appended.
     */
    public void loadOnlineThemes(String category, String tag, String author, int page, String keyword,
                                 ManagerCallback cb) {
        BaseManager.getInstance().loadPage("themes", TYPE_ONLINE, page, cb, "category", category, "tag", tag,
                "author", author, "keyword", keyword);
    }

    public void searchThemes(String keyword, ManagerCallback cb) {
        // A search always asks for page 1 only; later pages of a search are never loaded.
        BaseManager.getInstance().loadPage("themes", TYPE_SEARCH, 1, cb, "keyword", keyword);
    }

    public void loadTheme(String uid, ManagerCallback cb) {
        // The detail list holds one theme, the one loaded last, and reports itself as page 1 of 1,
        // the last.
        HttpManager.getInstance().get("theme", new BaseManager.Answer(TYPE_DETAIL, cb) {
            @Override
            public void onSuccess(JSONObject json) {
                ArrayList<ThemeInfo> list = new ArrayList<ThemeInfo>();
                // A missing "theme" object reaches fromJsonObject as null.
                list.add(ThemeInfo.fromJsonObject(json.optJSONObject("theme")));
                DataPool.getInstance().setThemeInfos(TYPE_DETAIL, list);
                cb.onSuccess(TYPE_DETAIL, 1, 1, true);
            }
        }, "id", uid);
    }

    public void loadLocalThemes(ManagerCallback cb) {
        BaseManager.getInstance().loadLocalFiles(Properties.THEMES_PATH, TYPE_LOCAL, cb);
    }

    public void startThemeDetailActivity(Context context, ThemeInfo info, String from) {
        // Unlike the banner variant below, this one also passes title and cover_url besides uid
        // and from.
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra("uid", info.uid);
        intent.putExtra("title", info.title);
        intent.putExtra("cover_url", info.cover_url);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * The banner's id is the uid of the theme it shows; the detail screen loads that theme.
     */
    public void startThemeDetailActivity(Activity activity, Banner banner) {
        Intent intent = new Intent(activity, ThemeDetailActivity.class);
        intent.putExtra("uid", banner.id);
        intent.putExtra("from", "banner");
        activity.startActivity(intent);
    }
}
