/*
 * Theme list screen that shows installed themes when the "islocal" extra is true and online themes
 * otherwise. A click opens the theme's detail screen, tagged "local" or "online" by the same
 * extra.
 */
package com.quadetia.themestore.view.theme;

import com.quadetia.themestore.R;
import com.quadetia.themestore.data.ThemeInfo;
import com.quadetia.themestore.manager.ThemeManager;
import com.quadetia.themestore.view.ListScreenActivity;
import com.quadetia.themestore.view.MainListItemView;

public class ThemeActivity extends ListScreenActivity {

    @Override
    protected void load() {
        if (getIntent().getBooleanExtra("islocal", false)) {
            mTitleView.setText(R.string.title_local_theme);
            ThemeManager.getInstance().loadLocalThemes(mCallback);
        } else {
            mTitleView.setText(R.string.title_theme);
            ThemeManager.getInstance().loadOnlineThemes("", "", "", 1, "", mCallback);
        }
    }

    @Override
    protected MainListItemView.ItemClickListener getItemClickListener() {
        // The extra is read again at click time rather than stored, so the title, the loader and
        // the tag all follow the same value.
        return item -> ThemeManager.getInstance().startThemeDetailActivity(this, (ThemeInfo) item,
                getIntent().getBooleanExtra("islocal", false) ? "local" : "online");
    }
}
