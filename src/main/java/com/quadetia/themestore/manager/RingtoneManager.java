package com.quadetia.themestore.manager;

import com.quadetia.themestore.utils.Properties;

public class RingtoneManager {

    /**
     * The list type of local ringtones in DataPool, kept apart from other lists such as
     * WallpaperManager's 1100.
     */
    public static final int TYPE_LOCAL = 9100;

    private static RingtoneManager sInstance = null;

    public static synchronized RingtoneManager getInstance() {
        if (sInstance == null) {
            sInstance = new RingtoneManager();
        }
        return sInstance;
    }

    public void loadLocalRingtones(ManagerCallback cb) {
        BaseManager.getInstance().loadLocalFiles(Properties.RINGTONES_PATH, TYPE_LOCAL, cb);
    }
}
