package com.quadetia.themestore.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quadetia.themestore.R;
import com.quadetia.themestore.view.widget.WaitingView;

/**
 * A list with a wait view over it. Scrolling to the end of the list asks getMoreForList() for the
 * next page, unless the wait view is up, a page is still loading or the last one has come.
 */
public abstract class BaseListLoadingFragment extends Fragment {

    protected ListView mListView = null;

    protected LayoutInflater mInflator;

    private WaitingView mWaitingView;

    protected int mTopBottomPadding;

    protected int mNormalPadding;

    private boolean mLoadingMore = false;

    private boolean mNoMore = false;

    protected abstract ListAdapter getListAdapter();

    public abstract void getMoreForList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflator = inflater;
        View v = inflater.inflate(R.layout.ts_list_loading_fragment, container, false);
        float density = getResources().getDisplayMetrics().density;
        // Paddings in pixels: at density 2.0, 24 dp gives 48 px and 8 dp gives 16 px; the cast
        // drops any fraction.
        mTopBottomPadding = (int) (24 * density);
        mNormalPadding = (int) (8 * density);
        mWaitingView = v.findViewById(R.id.wait_view);
        mListView = v.findViewById(R.id.list);
        mListView.setAdapter(getListAdapter());
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // onScroll fires often; total > 0 keeps an empty list from asking, and the flags
                // keep it to one request per page end.
                if (total > 0 && first + visible >= total && !mLoadingMore && !mNoMore && !isWaitViewShowing()) {
                    // Set before the call, so a scroll during getMoreForList doesn't ask again.
                    // Until onGetMoreCompleted, onNoMore or onGetMoreFailed clears it, no more
                    // pages are asked.
                    mLoadingMore = true;
                    getMoreForList();
                }
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // isDestroyed reads this null, so results arriving after the view is gone can be dropped.
        mListView = null;
    }

    public boolean isDestroyed() {
        return mListView == null;
    }

    public void showWaitViewProgress(int textRes) {
        mWaitingView.showProgress(textRes);
    }

    public void showWaitViewPrompt(int textRes) {
        mWaitingView.showPrompt(textRes);
    }

    public void showWaitViewRefushBtn(int textRes, int btnTextRes, WaitingView.RefrushClickListener l) {
        mWaitingView.showRefreshButton(textRes, btnTextRes, l);
    }

    public void hideWaitView() {
        mWaitingView.setVisibility(View.GONE);
    }

    public boolean isWaitViewShowing() {
        return mWaitingView.getVisibility() == View.VISIBLE;
    }

    public void onGetMoreCompleted() {
        mLoadingMore = false;
        // A completed page clears mNoMore, so paging can go on after onNoMore.
        mNoMore = false;
    }

    public void onNoMore() {
        mLoadingMore = false;
        mNoMore = true;
    }

    public void onGetMoreFailed() {
        // mNoMore is kept, so after a failure the next scroll to the end tries again.
        mLoadingMore = false;
    }
}
