/*
 * Font lists. Local font files are read from Properties.FONTS_PATH under TYPE_LOCAL. The online
 * font list comes through BaseManager.loadList with MTYPE_FONT, so it lands under
 * BaseManager.TYPE_LIST + MTYPE_FONT.
 */
package com.quadetia.themestore.manager;

import com.quadetia.themestore.utils.Properties;

public class FontManager {

    public static final int TYPE_LOCAL = 7100;

    private static FontManager sInstance = null;

    public static synchronized FontManager getInstance() {
        if (sInstance == null) {
            sInstance = new FontManager();
        }
        return sInstance;
    }

    public void loadLocalFonts(ManagerCallback cb) {
        BaseManager.getInstance().loadLocalFiles(Properties.FONTS_PATH, TYPE_LOCAL, cb);
    }

    public void loadOnlineFonts(ManagerCallback cb) {
        BaseManager.getInstance().loadList(Properties.MTYPE_FONT, cb);
    }
}
