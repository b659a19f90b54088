/*
 * List screen of lock screens: it sets the title and asks BaseManager for the list of type
 * MTYPE_LOCKSCREEN, which reports through the screen's shared callback.
 */
package com.quadetia.themestore.view.lockscreen;

import com.quadetia.themestore.R;
import com.quadetia.themestore.manager.BaseManager;
import com.quadetia.themestore.utils.Properties;
import com.quadetia.themestore.view.ListScreenActivity;

public class LockScreenActivity extends ListScreenActivity {

    @Override
    protected void load() {
        mTitleView.setText(R.string.title_lockscreen);
        BaseManager.getInstance().loadList(Properties.MTYPE_LOCKSCREEN, mCallback);
    }
}
