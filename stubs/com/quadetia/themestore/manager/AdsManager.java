/*
 * Stand-in for the ad network, which is not rebuilt here: it loads no ads.
 */
package com.quadetia.themestore.manager;

import com.quadetia.themestore.utils.LogEx;

public class AdsManager {

    private static AdsManager sInstance = null;

    public static synchronized AdsManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdsManager();
        }
        return sInstance;
    }

    public void loadMultiAds() {
        LogEx.d("no ad network here: no ads loaded");
    }
}
