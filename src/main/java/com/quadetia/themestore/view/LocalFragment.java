/*
 * Lists installed themes in a three-per-row grid. On view creation it shows a loading prompt and
 * asks ThemeManager for local themes, then shows a no-themes prompt when none came back, fills the
 * adapter from DataPool under the callback's type, or shows a failure prompt. One shared instance
 * is handed out by getInstance. Paging is off, so no page beyond the first load is requested.
 */
package com.quadetia.themestore.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.quadetia.themestore.R;
import com.quadetia.themestore.data.DataPool;
import com.quadetia.themestore.data.ThemeInfo;
import com.quadetia.themestore.manager.ManagerCallback;
import com.quadetia.themestore.manager.ThemeManager;

public class LocalFragment extends BaseListLoadingFragment {

    private static LocalFragment sInstance = null;

    private ThemeGridAdapter mAdapter;

    public static LocalFragment getInstance() {
        synchronized (LocalFragment.class) {
            if (sInstance == null) {
                sInstance = new LocalFragment();
            }
        }
        return sInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        showWaitViewProgress(R.string.loading);
        ThemeManager.getInstance().loadLocalThemes(new ManagerCallback() {
            @Override
            public void onSuccess(int type, int page, int num, boolean end) {
                // The callback may run after the fragment is destroyed, so each branch checks
                // isDestroyed before it touches any view.
                if (!isDestroyed() && num == 0) {
                    showWaitViewPrompt(R.string.no_local_theme);
                } else if (!isDestroyed()) {
                    hideWaitView();
                    mAdapter.setItems(DataPool.getInstance().getThemeInfos(type));
                }
            }

            @Override
            public void onFailure(int type, Throwable t, int errorNo, String strMsg) {
                if (!isDestroyed()) {
                    showWaitViewPrompt(R.string.list_load_failed_prompt);
                }
            }
        });
        return v;
    }

    @Override
    protected ListAdapter getListAdapter() {
        // The adapter is kept in mAdapter so the load callback can fill it later; a click opens
        // the theme's detail screen with the source "local".
        mAdapter = new ThemeGridAdapter(mListView, item ->
                ThemeManager.getInstance().startThemeDetailActivity(getActivity(), (ThemeInfo) item, "local"));
        return mAdapter;
    }

    @Override
    public void getMoreForList() {
        onNoMore();
    }
}
