package com.quadetia.themestore.view.theme;

import com.quadetia.themestore.data.ThemeInfo;
import com.quadetia.themestore.manager.ThemeManager;
import com.quadetia.themestore.view.ListScreenActivity;

import java.util.ArrayList;

/**
 * A theme: its title over its cover. Given only the theme's "uid", it loads the theme from the
 * server.
 */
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
