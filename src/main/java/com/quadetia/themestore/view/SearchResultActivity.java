package com.quadetia.themestore.view;

import com.quadetia.themestore.manager.BusinessManager;
import com.quadetia.themestore.manager.ManagerCallback;
import com.quadetia.themestore.manager.ThemeManager;

/**
 * With a "mode" (3, 4, 7: an album of themes, wallpapers, fonts), the items of album "code" kept
 * under list "type"; without, the themes found for the keyword "code".
 */
public class SearchResultActivity extends ListScreenActivity {

    @Override
    protected void load() {
        mTitleView.setText(getIntent().getStringExtra("title"));
        String code = getIntent().getStringExtra("code");
        // -1 means no mode was given, so a keyword search is run.
        int mode = getIntent().getIntExtra("mode", -1);
        if (mode == -1) {
            ThemeManager.getInstance().searchThemes(code, mCallback);
            return;
        }
        final int type = getIntent().getIntExtra("type", -1);
        // Mode 3 loads albums of type 0 and mode 4 loads type 1. Any other mode, such as 7, loads
        // type 4.
        BusinessManager.getInstance().loadAlbums(mode == 3 ? 0 : mode == 4 ? 1 : 4, new ManagerCallback() {
            @Override
            public void onSuccess(int albumsType, int page, int num, boolean end) {
                // Results are reported under the intent's "type", not the albums type, so the list
                // reads items stored under that type.
                mCallback.onSuccess(type, page, num, end);
            }

            @Override
            public void onFailure(int albumsType, Throwable t, int errorNo, String strMsg) {
                mCallback.onFailure(type, t, errorNo, strMsg);
            }
        });
    }
}
