package com.quadetia.themestore.manager;

import com.quadetia.themestore.utils.Properties;

public class WallpaperManager {

    /**
     * The list type of local wallpapers, apart from RingtoneManager's 9100 and ThemeManager's 100
     * to 400.
     */
    public static final int TYPE_LOCAL = 1100;

    private static WallpaperManager sInstance = null;

    public static synchronized WallpaperManager getInstance() {
        if (sInstance == null) {
            sInstance = new WallpaperManager();
        }
        return sInstance;
    }

    public void loadLocalWallpapers(ManagerCallback cb) {
        BaseManager.getInstance().loadLocalFiles(Properties.WALLPAPERS_PATH, TYPE_LOCAL, cb);
    }

    /**
     * Online wallpapers come as one list, with no paging.
     */
    public void loadOnlineWallpapers(ManagerCallback cb) {
        BaseManager.getInstance().loadList(Properties.MTYPE_WALLPAPER, cb);
    }
}
