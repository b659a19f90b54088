/*
 * List screen of online fonts: it sets the title and lets FontManager load the fonts into the
 * screen's shared list callback.
 */
package com.quadetia.themestore.view.font;

import com.quadetia.themestore.R;
import com.quadetia.themestore.manager.FontManager;
import com.quadetia.themestore.view.ListScreenActivity;

public class FontActivity extends ListScreenActivity {

    @Override
    protected void load() {
        mTitleView.setText(R.string.title_font);
        FontManager.getInstance().loadOnlineFonts(mCallback);
    }
}
