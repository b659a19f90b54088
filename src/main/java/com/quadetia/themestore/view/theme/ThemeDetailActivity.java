/*
 * Detail screen for one theme, built from intent extras. With a "title" extra it shows that single
 * theme straight away through the adapter. Without one it asks ThemeManager to load the theme by
 * its uid, and the result reports through the shared callback.
 */
package com.quadetia.themestore.view.theme;

import com.quadetia.themestore.data.ThemeInfo;
import com.quadetia.themestore.manager.ThemeManager;
import com.quadetia.themestore.view.ListScreenActivity;

import java.util.ArrayList;

public class ThemeDetailActivity extends ListScreenActivity {

    @Override
    protected void load() {
        ThemeInfo info = new ThemeInfo();
        info.uid = getIntent().getStringExtra("uid");
        info.title = getIntent().getStringExtra("title");
        info.cover_url = getIntent().getStringExtra("cover_url");
        if (info.title == null) {
            ThemeManager.getInstance().loadTheme(info.uid, mCallback);
        } else {
            mTitleView.setText(info.title);
            ArrayList<ThemeInfo> list = new ArrayList<ThemeInfo>();
            list.add(info);
            mAdapter.setItems(list);
        }
    }
}
