/*
 * Wallpaper list screen: with the "islocal" extra true it uses the local title and loads installed
 * wallpapers; otherwise it loads online ones. Both paths report through the shared callback.
 */
package com.quadetia.themestore.view.wallpaper;

import com.quadetia.themestore.R;
import com.quadetia.themestore.manager.WallpaperManager;
import com.quadetia.themestore.view.ListScreenActivity;

public class WallpaperActivity extends ListScreenActivity {

    @Override
    protected void load() {
        if (getIntent().getBooleanExtra("islocal", false)) {
            mTitleView.setText(R.string.title_local_wallpaper);
            WallpaperManager.getInstance().loadLocalWallpapers(mCallback);
        } else {
            mTitleView.setText(R.string.title_wallpaper);
            WallpaperManager.getInstance().loadOnlineWallpapers(mCallback);
        }
    }
}
