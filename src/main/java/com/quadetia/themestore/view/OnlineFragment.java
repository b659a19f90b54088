/*
 * Shows the online home list of the theme store: a ListView whose five fixed header rows (top
 * banner carousel, shortcut icons, a two-image center banner, a slot image and a prompt) are
 * followed by rows of three themes, with single banners placed at every sixth position while any
 * remain, and a footer of paired recommendation banners. Every load request reports to the one
 * ManagerCallback, which tells results apart by an integer type. DataPool holds the loaded data,
 * and the adapter reads it again on each bind. Bitmaps load asynchronously, and the image callback
 * passes each finished bitmap to the visible row or footer item that shows its URL. onCreateView
 * starts the first load and registers a data observer and a connectivity receiver, and
 * onDestroyView removes both.
 */
package com.quadetia.themestore.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quadetia.themestore.R;
import com.quadetia.themestore.WrapperImpl;
import com.quadetia.themestore.conn.behavior.BehaviorEx;
import com.quadetia.themestore.conn.behavior.BehaviorLogManager;
import com.quadetia.themestore.data.Banner;
import com.quadetia.themestore.data.BaseInfo;
import com.quadetia.themestore.data.DataPool;
import com.quadetia.themestore.data.ResourceModel;
import com.quadetia.themestore.data.ThemeInfo;
import com.quadetia.themestore.manager.BaseManager;
import com.quadetia.themestore.manager.BusinessManager;
import com.quadetia.themestore.manager.FontManager;
import com.quadetia.themestore.manager.ManagerCallback;
import com.quadetia.themestore.manager.RingtoneManager;
import com.quadetia.themestore.manager.ThemeManager;
import com.quadetia.themestore.manager.WallpaperManager;
import com.quadetia.themestore.utils.AsynTaskManager;
import com.quadetia.themestore.utils.BitmapUtil;
import com.quadetia.themestore.utils.Properties;
import com.quadetia.themestore.utils.Utils;
import com.quadetia.themestore.view.font.FontActivity;
import com.quadetia.themestore.view.lockscreen.LockScreenActivity;
import com.quadetia.themestore.view.theme.ThemeActivity;
import com.quadetia.themestore.view.wallpaper.WallpaperActivity;
import com.quadetia.themestore.view.widget.WaitingView;

import java.util.ArrayList;

public class OnlineFragment extends BaseListLoadingFragment {

    /**
     * Created in getListAdapter; it reads themes from mDataPool and banners from this fragment's
     * lists each time it binds a row.
     */
    private MainOnlineAdapter mAdapter;

    private static OnlineFragment sInstance = null;

    /**
     * Creates the shared instance on the first call, under the class lock, and returns that same
     * instance on later calls.
     */
    public static OnlineFragment getInstance() {
        synchronized (OnlineFragment.class) {
            if (sInstance == null) {
                sInstance = new OnlineFragment();
            }
        }
        return sInstance;
    }

    private BusinessManager mBusinessManager;

    private DataPool mDataPool;

    private ThemeManager mThemeManager;

    /**
     * True while the first load is showing the wait view. onSuccess and onFailure check it to
     * choose between the wait-view prompt or refresh button and the normal paging calls.
     */
    private boolean mFirstLoading = false;

    /**
     * The single callback passed to every manager load in this class; the type argument tells
     * which request a result belongs to.
     */
    private ManagerCallback mTaskCallback;

    private AsynTaskManager.ImageLoadCallBack mImageCallback;

    private WaitingView.RefrushClickListener mRefushBtnListener;

    private DataPool.DataObserver mDataObserver;

    /*
     * banner广告view点击监听器
     */
    private ListTopBannerView.BannerClickListener mBannerClickListener;

    /*
     * 单条广告点击监听器
     */
    private SingleBannerView.BannerClickListener mSingleBannerClickListener;

    /*
     * album广告点击监听器
     */
    private ListCenterBannerView.BannerClickListener mCenterBannerClickListener;

    /*
     * theme view点击监听器
     */
    private MainListItemView.ItemClickListener mThemeItemClickListener;

    private static final int SINGLE_BANNER_POSITION = 6;

    /**
     * Filled in onSuccess for type 3000 with the banners that have bannerType 1 and place 0.
     * updateCenterBannerView puts them into the two-image center row.
     */
    private ArrayList<Banner> smallBanners = new ArrayList<Banner>();

    /**
     * Banners placed among the theme rows; entry k shows at list position 10 + 6k, as worked out
     * in getItemViewType.
     */
    private ArrayList<Banner> singleBannerList = new ArrayList<Banner>();

    /**
     * Banners for the footer view, shown two per row by getRecommedFooterView.
     */
    private ArrayList<Banner> footerRecommedList = new ArrayList<Banner>();

    /**
     * Footer view cache; it is built on the first call of getRecommedFooterView and reused after
     * that.
     */
    private ViewGroup mRecommedView = null;

    /**
     * Set only when onCreateView decides to show the offline picture; otherwise it stays null,
     * which is why onSuccess checks it before hiding it.
     */
    private ImageView mDisconnectBg = null;

    /**
     * Takes the manager singletons and builds every listener and callback through init(), so they
     * exist before onCreateView and the adapter use them.
     */
    public OnlineFragment() {
        super();
        mDataPool = DataPool.getInstance();
        mBusinessManager = BusinessManager.getInstance();
        mThemeManager = ThemeManager.getInstance();
        init();
    }

    /**
     * Builds footer row i from the entries 2i and 2i+1, so row 1 shows entries 2 and 3. A bitmap
     * can be null until its download finishes, and the image callback fills it in later.
     */
    private View initNormalItem(int i) {
        Banner temp1 = footerRecommedList.get(i * 2);
        Banner temp2 = footerRecommedList.get(i * 2 + 1);
        Bitmap bmp1 = BitmapUtil.getInstance().getBitmapAsync(temp1.url, mImageCallback);
        Bitmap bmp2 = BitmapUtil.getInstance().getBitmapAsync(temp2.url, mImageCallback);
        ListCenterBannerView subview = new ListCenterBannerView(getActivity());
        subview.setBannerClickListener(mCenterBannerClickListener);
        subview.setLeftBanner(temp1, bmp1);
        subview.setRightBanner(temp2, bmp2);
        return subview;
    }

    /**
     * Used for the last footer row when the list length is odd, so that row shows only its left
     * banner.
     */
    private View initSingleLeftItem(int i) {
        Banner temp1 = footerRecommedList.get(i * 2);
        Bitmap bmp1 = BitmapUtil.getInstance().getBitmapAsync(temp1.url, mImageCallback);
        ListCenterBannerView subview = new ListCenterBannerView(getActivity());
        subview.setBannerClickListener(mCenterBannerClickListener);
        subview.setLeftBanner(temp1, bmp1);
        return subview;
    }

    /**
     * The footer is built once, from whatever footerRecommedList holds at the first call; later
     * changes to that list do not rebuild it.
     */
    public ViewGroup getRecommedFooterView() {
        if (mRecommedView == null) {
            mRecommedView = (ViewGroup) mInflator.inflate(
                    R.layout.ts_onlinefragment_recommed_footerview, null);
            ViewGroup containerview = mRecommedView.findViewById(R.id.container);
            // Row count is the list size halved and rounded up. With 5 entries that gives 3 rows:
            // rows 0 and 1 are full pairs (entries 0 to 3), and the last row gets only entry 4
            // because 5 is odd. With 4 entries both rows are full pairs.
            for (int i = 0; i < (footerRecommedList.size() + 1) / 2; i++) {
                if (i != (footerRecommedList.size() + 1) / 2 - 1) {
                    containerview.addView(initNormalItem(i));
                } else {
                    if (footerRecommedList.size() % 2 != 0) {
                        containerview.addView(initSingleLeftItem(i));
                    } else {
                        containerview.addView(initNormalItem(i));
                    }
                }
            }
        }
        return mRecommedView;
    }

    private void init() {

        mTaskCallback = new ManagerCallback() {

            @Override
            public void onSuccess(int type, int page, int num, boolean end) {

                // Results can arrive after the view is destroyed, and handling them would touch
                // mListView and the adapter, so they are dropped.
                if (isDestroyed()) {
                    return;
                }

                // Type 3000 sorts the banners into the lists for the center area: bannerType 0 at
                // place 1 goes to the single banners, bannerType 1 at place 2 goes to the footer,
                // and bannerType 1 at place 0 goes to the small center pair. The lists are
                // cleared first, so each successful load replaces its matching banners.
                if (type == 3000) {
                    // A type 3000 result means the network works, so the offline picture is
                    // hidden.
                    if (mDisconnectBg != null) {
                        mDisconnectBg.setVisibility(View.GONE);
                    }
                    ArrayList<Banner> banners = DataPool.getInstance().getBanners(3000);
                    if (banners != null && banners.size() > 0) {
                        singleBannerList.clear();
                        footerRecommedList.clear();
                        smallBanners.clear();
                        for (int i = 0; i < banners.size(); i++) {
                            Banner b = banners.get(i);
                            if (b.bannerType == 0 && b.place == 1) {
                                singleBannerList.add(b);
                            }
                            if (b.bannerType == 1 && b.place == 2) {
                                footerRecommedList.add(b);
                            }
                            if (b.bannerType == 1 && b.place == 0) {
                                smallBanners.add(b);
                            }
                        }
                        // The footer is added only once, and only when there are recommendation
                        // banners to show; later type 3000 results only refresh the adapter.
                        if (mListView.getFooterViewsCount() == 0 && footerRecommedList.size() > 0) {
                            mListView.addFooterView(getRecommedFooterView());
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }

                // During the first load, while the wait view is up, an empty, finished result
                // keeps the failure prompt. Any other result reveals the list, ends the first load
                // and reports paging state to the base class.
                if (type == 200) {
                    if (mFirstLoading && end && num == 0 && mAdapter.getThemeCount() == 0) {
                        showWaitViewPrompt(R.string.list_load_failed_prompt);
                    } else {
                        mFirstLoading = false;
                        hideWaitView();
                        mAdapter.notifyDataSetChanged();
                        if (end) {
                            onNoMore();
                        } else {
                            onGetMoreCompleted();
                        }
                    }
                }

                // Type 40 results only redraw the list; nothing is stored here.
                if (type == 40) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int type, Throwable t, int errorNo, String strMsg) {

                if (isDestroyed()) {
                    return;
                }

                // During the first load a theme-list failure puts a retry button on the wait view,
                // which calls mRefushBtnListener when tapped.
                if (mFirstLoading && type == 200) {
                    showWaitViewRefushBtn(R.string.list_load_failed_prompt, R.string.refush_btn_again,
                            mRefushBtnListener);
                }
                // Runs for every failure type, not only theme pages, so the base class leaves its
                // loading-more state after any failed request.
                onGetMoreFailed();
            }
        };

        // Redraws the list when DataPool reports a change to themes (200) or banners (3000). While
        // the wait view covers the list, the redraw waits until the load finishes.
        mDataObserver = new DataPool.DataObserver() {

            @Override
            public void onChanged(int type) {
                if (isDestroyed()) {
                    return;
                }

                if (type == 200 || type == 3000) {
                    if (!isWaitViewShowing()) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        };

        // Receives asynchronous bitmap results from BitmapUtil for every getBitmapAsync call in
        // this class that passed it.
        mImageCallback = new AsynTaskManager.ImageLoadCallBack() {

            @Override
            public void onImageLoadSuccess(String imageUrl, Bitmap bitmap) {

                if (isDestroyed()) {
                    return;
                }

                // Only the rows on screen are visited; each known row type decides in
                // updateBitmapWithUrl whether the URL is one it shows. Rows that scroll in later
                // request their bitmaps again when they are bound.
                int childcnt = mListView.getChildCount();
                for (int i = 0; i < childcnt; i++) {
                    View child = mListView.getChildAt(i);
                    if (child instanceof ListTopBannerView) {
                        ListTopBannerView v = (ListTopBannerView)child;
                        v.updateBitmapWithUrl(imageUrl, bitmap);
                    } else if (child instanceof MainListItemView) {
                        MainListItemView v = (MainListItemView)child;
                        v.updateBitmapWithUrl(imageUrl, bitmap);
                    } else if (child instanceof SingleBannerView) {
                        SingleBannerView v = (SingleBannerView)child;
                        v.updateBitmapWithUrl(imageUrl, bitmap);
                    } else if (child instanceof ListCenterBannerView) {
                        ListCenterBannerView v = (ListCenterBannerView)child;
                        v.updateBitmapWithUrl(imageUrl, bitmap);
                    } else if (child instanceof ListShortcutView) {
                        ListShortcutView v = (ListShortcutView)child;
                        v.updateBitmapWithUrl(imageUrl, bitmap);
                    }
                }

                // Footer rows are separate from the list children and are walked on their own.
                // Calling getRecommedFooterView here builds the footer if it does not exist yet.
                int footercnt = ((LinearLayout)getRecommedFooterView()
                        .findViewById(R.id.container)).getChildCount();
                for (int i = 0; i < footercnt; i++) {
                    View child = ((LinearLayout)getRecommedFooterView()
                            .findViewById(R.id.container)).getChildAt(i);
                    if (child instanceof ListCenterBannerView) {
                        ListCenterBannerView v = (ListCenterBannerView)child;
                        v.updateBitmapWithUrl(imageUrl, bitmap);
                    }
                }
            }

            @Override
            public void onImageLoadFailed(String imageUrl, String reason) {

            }

            @Override
            public String getCaller() {
                return OnlineFragment.class.getName();
            }

            @Override
            public boolean isNeedToDecode(String imageUrl) {

                if (isDestroyed()) {
                    return false;
                }

                int childcnt = mListView.getChildCount();
                for (int i = 0; i < childcnt; i++) {
                    View child = mListView.getChildAt(i);
                    if (child instanceof ListTopBannerView) {
                        ListTopBannerView v = (ListTopBannerView)child;
                        if (v.checkUrl(imageUrl)) {
                            return true;
                        }
                    } else if (child instanceof MainListItemView) {
                        MainListItemView v = (MainListItemView)child;
                        if (v.checkUrl(imageUrl)) {
                            return true;
                        }
                    } else if (child instanceof SingleBannerView) {
                        SingleBannerView v = (SingleBannerView) child;
                        if (v.checkUrl(imageUrl)) {
                            return true;
                        }
                    } else if (child instanceof ListCenterBannerView) {
                        ListCenterBannerView v = (ListCenterBannerView)child;
                        if (v.checkUrl(imageUrl)) {
                            return true;
                        }
                    } else if (child instanceof ListShortcutView) {
                        // A visible shortcut row makes every URL count as needed, without a URL
                        // check.
                        return true;
                    }
                }

                int footercnt = ((LinearLayout)getRecommedFooterView()
                        .findViewById(R.id.container)).getChildCount();
                for (int i = 0; i < footercnt; i++) {
                    View child = ((LinearLayout)getRecommedFooterView()
                            .findViewById(R.id.container)).getChildAt(i);
                    if (child instanceof ListCenterBannerView) {
                        ListCenterBannerView v = (ListCenterBannerView)child;
                        if (v.checkUrl(imageUrl)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        };

        mRefushBtnListener = new WaitingView.RefrushClickListener() {

            @Override
            public void onRefushClicked(WaitingView v) {
                showWaitViewProgress(R.string.theme_list_loading_prompt);
                loadData();
                mFirstLoading = true;
            }

        };

        mBannerClickListener = new ListTopBannerView.BannerClickListener() {

            // Each banner click is logged as a behavior record before opening its target.
            // Top-banner clicks end the record with 1, single and center banner clicks end it with
            // 3.
            @Override
            public void onBannerClicked(Banner banner) {
                BehaviorLogManager.getInstance().addBehaviorEx(
                        new BehaviorEx(3, banner.id + "," + 3 + "," + 1));
                startBannerAcitivity(banner);
            }
        };

        mSingleBannerClickListener = new SingleBannerView.BannerClickListener() {

            @Override
            public void onBannerClicked(Banner banner) {
                BehaviorLogManager.getInstance().addBehaviorEx(
                        new BehaviorEx(3, banner.id + "," + 3 + "," + 3));
                startBannerAcitivity(banner);
            }
        };

        mCenterBannerClickListener = new ListCenterBannerView.BannerClickListener() {

            @Override
            public void onBannerClicked(Banner banner) {
                BehaviorLogManager.getInstance().addBehaviorEx(
                        new BehaviorEx(3, banner.id + "," + 3 + "," + 3));
                startBannerAcitivity(banner);
            }
        };

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OnlineFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OnlineFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the list and the wait view; then a first load starts only if the
        // pool has no type 200 themes yet. Otherwise the cached themes are shown at once.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        ArrayList<ThemeInfo> array = mDataPool.getThemeInfos(200);
        if (array == null || array.size() == 0) {
            mFirstLoading = true;
            loadData();
            showWaitViewProgress(R.string.loading);
        } else {
            hideWaitView();
            mFirstLoading = false;
            mAdapter.notifyDataSetChanged();
        }

        // The observer and the receiver registered below are both removed in onDestroyView, which
        // keeps them matched to the view's lifetime.
        DataPool.getInstance().registerDataObserver(mDataObserver);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mConnectionReceiver, intentFilter);
        // The offline picture appears only when isShowDisconnectBg allows it. Two channel values
        // get their own picture, and every other channel keeps the layout's default.
        if (isShowDisconnectBg()) {
            mDisconnectBg = v.findViewById(R.id.disconnect_bg);
            if (WrapperImpl.getInstance().getChannel().equals("sharp_taiwan")) {
                mDisconnectBg.setImageResource(R.drawable.ts_disconnect_bg_tw);
            } else if (WrapperImpl.getInstance().getChannel().equals("sharp_se_asia")) {
                mDisconnectBg.setImageResource(R.drawable.ts_disconnect_bg_ww);
            }
            mDisconnectBg.setVisibility(View.VISIBLE);
            mDisconnectBg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the picture without a network shows a toast; with a network it
                    // starts the full load again.
                    if (!Utils.isNetworkConnected(getActivity())) {
                        Toast.makeText(getActivity(), R.string.network_fail, Toast.LENGTH_SHORT).show();
                    } else {
                        loadData();
                    }
                }

            });
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        // Undoes the registrations made in onCreateView and drops pending image callbacks, so late
        // results do not reach a view that is gone.
        super.onDestroyView();
        DataPool.getInstance().unregisterDataObserver(mDataObserver);
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
            // registered; the catch ignores this and any other error here.
            getActivity().unregisterReceiver(mConnectionReceiver);
        } catch (Exception e) {
        }
        BitmapUtil.getInstance().clearCallerCallback(mImageCallback.getCaller());
    }

    @Override
    protected ListAdapter getListAdapter() {
        mAdapter = new MainOnlineAdapter();
        return mAdapter;
    }

    @Override
    public void getMoreForList() {
        ArrayList<ThemeInfo> themes = mDataPool.getThemeInfos(200);
        mThemeManager.loadOnlineThemes("", "", "", (themes == null ? 0 : themes.size()) / Properties.PAGE_NUM + 1, "", mTaskCallback);
    }

    /**
     * When a connectivity change leaves mobile data or wifi connected, the online data is
     * requested again; local resources are not reloaded.
     */
    private BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectMgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // 设备可能没有移动网络或wifi，对应的NetworkInfo为null
            if ((mobNetInfo != null && mobNetInfo.isConnected())
                    || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                loadOnlineData();
            }
        }
    };

    /**
     * The picture is shown only if the wrapper check at the top holds, no network is connected,
     * and the pool has no models, no type 3000 banners and no type 200 themes. Any one of these
     * turns it off.
     */
    private boolean isShowDisconnectBg(){
        boolean show = true;
        if (!WrapperImpl.getInstance().isSharp()) {
            show = false;
        }
        if (Utils.isNetworkConnected(getActivity())) {
            show = false;
        }
        if ((DataPool.getInstance().getModels() != null
                && DataPool.getInstance().getModels().size() > 0)
                || (DataPool.getInstance().getBanners(3000) != null
                && DataPool.getInstance().getBanners(3000).size() > 0)
                || (DataPool.getInstance().getThemeInfos(200) != null
                && DataPool.getInstance().getThemeInfos(200).size() > 0)) {
            show = false;
        }
        return show;
    }

    /**
     * Reloads online data plus the local themes, wallpapers, fonts and ringtones; all results come
     * back through mTaskCallback.
     */
    private void loadData() {
        loadOnlineData();
        mThemeManager.loadLocalThemes(mTaskCallback);
        WallpaperManager.getInstance().loadLocalWallpapers(mTaskCallback);
        FontManager.getInstance().loadLocalFonts(mTaskCallback);
        RingtoneManager.getInstance().loadLocalRingtones(mTaskCallback);
    }

    /**
     * Requests the shortcut models, the first page of online themes, banners and albums; onSuccess
     * sorts the results by type.
     */
    private void loadOnlineData() {
        BaseManager.getInstance().loadModel(mTaskCallback);
        mThemeManager.loadOnlineThemes("", "", "", 1, "", mTaskCallback);
        mBusinessManager.loadBanners(-1, mTaskCallback);
        mBusinessManager.loadAlbums(-1, mTaskCallback);
    }

    /**
     * Maps list positions to row kinds. Positions 0 to 4 are the fixed header rows, and after them
     * theme rows and single banners share the positions by the rule in getItemViewType.
     */
    private class MainOnlineAdapter extends BaseAdapter {

        private static final int TOP_BANNER_POSITION = 0;

        private static final int TOP_BANNER_ITEM_CNT = 1;

        private static final int TOP_SHORTCUT_POSITION = 1;

        private static final int TOP_SHORTCUT_ITEM_CNT = 1;

        private static final int CENTER_BANNER_POSITION = 2;

        private static final int CENTER_BANNER_CNT = 1;

        /**
         * Each fixed row's position is the previous one plus its count, so the slot image is at 3
         * and the prompt at 4.
         */
        private static final int SLOT_POSITION = CENTER_BANNER_POSITION + CENTER_BANNER_CNT;

        private static final int SLOT_CNT = 1;

        private static final int THEME_PROMPT_POSITION = SLOT_POSITION + SLOT_CNT;

        private static final int PROMPT_ITEM_CNT = 1;

        private static final int TYPE_TOP_BANNER = 0;

        private static final int TYPE_PROMPT = 1;

        private static final int TYPE_THEME_ITEM = 2;

        private static final int TYPE_SHORTCUT = 3;

        private static final int TYPE_SINGLE_BANNER = 4;

        private static final int TYPE_CENTER_BANNER = 5;

        private static final int TYPE_SLOT = 6;

        /**
         * getViewTypeCount returns this. ListView needs every value from getItemViewType to be
         * below it (types 0 to 6 here), or view recycling fails.
         */
        private int TYPE_CNT = TYPE_SLOT + 1;

        public MainOnlineAdapter() {

        }

        @Override
        public int getCount() {
            int themecnt = getThemeItemCnt();
            int singlebannercnt = singleBannerList.size();
            // The five fixed rows come first, in this order: top banner, shortcuts, center banner,
            // slot image and prompt. After them come the theme rows, plus every entry of
            // singleBannerList.
            return themecnt + TOP_BANNER_ITEM_CNT + TOP_SHORTCUT_ITEM_CNT
                    + PROMPT_ITEM_CNT + CENTER_BANNER_CNT + SLOT_CNT + singlebannercnt;
        }

        private int getThemeItemCnt() {
            // Rounds up to whole rows of three: 7 themes give (7 - 1) / 3 + 1 = 3 rows, and 0
            // themes give no rows.
            int themecnt = getThemeCount();
            // 一个MainListItemView最多可容纳3个主题信息
            if (themecnt == 0) {
                return 0;
            } else {
                return (themecnt - 1) / 3 + 1;
            }
        }

        private int getThemeCount() {
            // Counts loaded type 200 themes; the adapter does not keep its own copy of them.
            ArrayList<ThemeInfo> themedata = mDataPool.getThemeInfos(200);
            return themedata == null ? 0 : themedata.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // ListView passes back only a convertView of the same view type, so each branch can
            // cast it directly. When it is null, the branch creates the view, sets full-width
            // layout params and attaches listeners just once.
            int type = getItemViewType(position);
            Context context = getActivity();
            View retView = null;

            if (type == TYPE_TOP_BANNER) {
                ListTopBannerView view = (ListTopBannerView) convertView;
                if (view == null) {
                    view = new ListTopBannerView(context);
                    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(lp);
                    view.setBannerClickListener(mBannerClickListener);
                }
                // The banners are refreshed on every bind, so a recycled view shows the current
                // pool data.
                updateTopBanner(view);
                view.setAutoFlipBanner(true);
                retView = view;
            } else if (type == TYPE_SHORTCUT) {
                ListShortcutView view = (ListShortcutView) convertView;
                if (view == null) {
                    view = new ListShortcutView(context);
                    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(lp);
                }
                updateTopShortcutView(view);
                retView = view;
            } else if (type == TYPE_CENTER_BANNER) {
                ListCenterBannerView view = (ListCenterBannerView) convertView;
                if (view == null) {
                    view = new ListCenterBannerView(context);
                    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(lp);
                    view.setBannerClickListener(mCenterBannerClickListener);
                }
                updateCenterBannerView(view);
                retView = view;
            } else if (type == TYPE_SLOT) {
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(getActivity());
                    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    // The slot image is fixed, so it is decoded only when the view is created, and
                    // reused views keep it.
                    view.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.ts_mainlist_slot));
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                    view.setLayoutParams(lp);
                    view.setPadding(0, getResources().getDimensionPixelSize(
                            R.dimen.main_list_center_banner_toppadding), 0, 0);

                }
                retView = view;
            } else if (type == TYPE_PROMPT) {
                ListPromptView view = (ListPromptView)convertView;
                if (view == null) {
                    view = new ListPromptView(context);
                    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(lp);
                }
                updateThemePromptView(view);
                retView = view;
            } else if (type == TYPE_THEME_ITEM) {
                MainListItemView view = (MainListItemView)convertView;
                if (view == null) {
                    view = new MainListItemView(getActivity());
                    view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));
                }
                updateThemeView(position, view);
                retView = view;
                // A behavior record carrying the list position is logged each time a theme row is
                // bound, including when it is bound again after scrolling.
                BehaviorLogManager.getInstance().addBehaviorEx(new BehaviorEx(22, position + ""));
            } else if (type == TYPE_SINGLE_BANNER) {
                SingleBannerView view = (SingleBannerView)convertView;
                if (view == null) {
                    view = new SingleBannerView(getActivity());
                    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(lp);
                    view.setBannerClickListener(mSingleBannerClickListener);
                }
                // Uses the same index rule as getItemViewType: position 10 gives (10 + 1 - 5) / 6
                // - 1 = 0, and position 16 gives index 1.
                Banner m = singleBannerList.get((position + 1 - 5) / 6 - 1);
                Bitmap bmp = BitmapUtil.getInstance().getBitmapAsync(m.url, mImageCallback);
                view.addTopBanner(m, bmp);
                retView = view;
            }
            return retView;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_CNT;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == TOP_BANNER_POSITION) {
                return TYPE_TOP_BANNER;
            } else if (TOP_SHORTCUT_POSITION == position) {
                return TYPE_SHORTCUT;
            } else if (CENTER_BANNER_POSITION == position) {
                return TYPE_CENTER_BANNER;
            } else if (SLOT_POSITION == position) {
                return TYPE_SLOT;
            } else if (THEME_PROMPT_POSITION == position) {
                return TYPE_PROMPT;
            } else if ((position + 1 - 5) % 6 == 0) {
                // Once the banners run out, those positions become theme rows. With one banner,
                // position 16 gives index 1, which is past the end, so it shows themes.
                if ((position + 1 - 5) / 6 - 1 > singleBannerList.size() - 1) {
                    return TYPE_THEME_ITEM;
                } else {
                    return TYPE_SINGLE_BANNER;
                }
            } else {
                return TYPE_THEME_ITEM;
            }
        }
    }

    private Banner getDefaultBanner() {
        // A placeholder banner whose id is "default"; startBannerAcitivity ignores that id, so
        // tapping the placeholder does nothing.
        Banner dft = new Banner();
        dft.id = "default";
        dft.title = "default";
        return dft;
    }

    private void updateTopBanner(ListTopBannerView view) {
        // With no banners in the pool, the carousel shows only the placeholder and a bundled
        // picture. Otherwise it is cleared and refilled with the banners that have bannerType 0
        // and place 0.
        ArrayList<Banner> banners = mDataPool.getBanners(3000);
        if (banners == null || banners.size() == 0) {
            Banner defaultbanner = getDefaultBanner();
            Bitmap bmp = BitmapFactory.decodeResource(getResources() , R.drawable.ts_default_banner);
            view.cleanTopBanner();
            view.addTopBanner(defaultbanner, bmp);
        } else {
            view.cleanTopBanner();
            for (Banner b : banners) {
                Bitmap bmp = BitmapUtil.getInstance().getBitmapAsync(b.url, mImageCallback);
                if (b.bannerType == 0 && b.place == 0) {
                    view.addTopBanner(b, bmp);
                }
            }
        }
    }

    private void updateCenterBannerView(ListCenterBannerView view) {
        // The first matching banner goes on the left and each later one on the right, so with
        // three matches the third replaces the second. With no banners the view is left as it is.
        boolean leftalbumseted = false;
        if (smallBanners != null && smallBanners.size() != 0) {
            for (Banner b : smallBanners) {
                Bitmap bmp = BitmapUtil.getInstance().getBitmapAsync(b.url, mImageCallback);
                if (b.bannerType == 1 && b.place == 0) {
                    if (leftalbumseted) {
                        view.setRightBanner(b, bmp);
                    } else {
                        view.setLeftBanner(b, bmp);
                        leftalbumseted = true;
                    }
                }
            }
        }
    }

    private void iniShortcutViewItem(int position,ListShortcutView view,ArrayList<ResourceModel> models) {

        Bitmap bitmap = BitmapUtil.getInstance().getBitmapAsync(
                models.get(position).img_url, mImageCallback);
        Drawable drawable = null;
        if (bitmap != null) {
            drawable = new BitmapDrawable(getResources(), bitmap);
        }
        ListShortcutView.ShortCut sc = new ListShortcutView.ShortCut(drawable, models.get(position).title, models.get(position).img_url, models.get(position).url);

        // Turns the model's type string into the integer code that the click listener below
        // checks; a string not listed leaves the shortcut's type unset here.
        switch(models.get(position).type){
        case "themes":
            sc.setType(999);
            break;
        case "wallpapers":
            sc.setType(1200);
            break;
        case "lockscreens":
            sc.setType(5999);
            break;
        case "fonts":
            sc.setType(7999);
            break;
        case "ringtones":
            sc.setType(8999);
            break;
        case "settings":
            sc.setType(Integer.MAX_VALUE - 1);
            break;
        case "url":
            sc.setType(Integer.MAX_VALUE - 2);
            break;
        case "app":
            sc.setType(Integer.MAX_VALUE - 3);
            break;
        default:
            break;
        }
        view.addShortcut(sc);
    }

    private void updateTopShortcutView(ListShortcutView view) {
        ArrayList<ResourceModel> models = DataPool.getInstance().getModels();
        // Without models, a model load is requested and the row is left as it is until a later
        // bind finds models in the pool.
        if (models == null || models.size() == 0) {
            BaseManager.getInstance().loadModel(mTaskCallback);
            return;
        }

        for (int i = 0; i < models.size(); i++) {
            iniShortcutViewItem(i,view,models);
        }

        // For this one channel value an extra app-recommendation shortcut is added after the
        // pool's models, with a bundled icon and no URL.
        if (WrapperImpl.getInstance().getChannel().equals("alphago_lockscreen_baidu")) {
            ResourceModel model = new ResourceModel();
            model.title = getString(R.string.shortcut_app_recommend);
            model.img_url = "";
            model.weight = "10";
            model.type = "app";
            model.url = "";
            ListShortcutView.ShortCut sc = new ListShortcutView.ShortCut(getResources().getDrawable(R.drawable.ts_shortcut_app),
                    model.title, model.img_url, model.url);
            sc.setType(Integer.MAX_VALUE - 3);
            view.addShortcut(sc);
        }

        view.setShortCutClickListener(new ListShortcutView.ShortCutClickListener() {

            @Override
            public void onShortCutClicked(ListShortcutView.ShortCut sc) {

                // Sends each click by the code set in iniShortcutViewItem. The url code opens the
                // shortcut's URL in H5Activity with its name as title, and a code with no branch
                // here does nothing.
                int type = sc.getType();
                if (type == 999) {
                    startThemeListActivity();
                } else if (type == 1200) {
                    startWallpaperListActivity();
                } else if (type == 5999) {
                    startLockscreenActivity();
                } else if (type == 7999) {
                    startFontActivity();
                } else if (type == 8999) {
                    startRingtoneActivity();
                } else if (type == Integer.MAX_VALUE - 1) {
                    startSettingsActivity();
                } else if (type == Integer.MAX_VALUE - 2) {
                    Intent intent = new Intent(getActivity(), H5Activity.class);
                    intent.putExtra("title", sc.getName());
                    intent.putExtra("url", sc.getUrl());
                    getActivity().startActivity(intent);
                }
            }

        });
    }

    private void updateThemePromptView(ListPromptView view) {
        // Picks the section title over the theme rows by the wrapper's build flag.
        if (WrapperImpl.getInstance().isAlphaGoLockscreen()) {
            view.setPromptText(R.string.detaile_recommend_title);
        } else {
            view.setPromptText(R.string.title_commend_theme);
        }
    }

    private void updateThemeView(int position, MainListItemView view) {
        // Made on the first bind and shared by all theme rows; each tap opens the theme's detail
        // page marked as coming from the online list.
        if (mThemeItemClickListener == null) {
            mThemeItemClickListener = new MainListItemView.ItemClickListener() {

                @Override
                public void onItemClicked(BaseInfo themeitem) {
                    ThemeManager.getInstance().startThemeDetailActivity(getActivity(),
                            (ThemeInfo) themeitem, "online");
                }

            };
        }
        // Takes off the single banners shown above this position, at most as many as exist.
        // Position 11 with one banner gives (11 - 4) / 6 = 1 banner, so the theme row index is 11
        // - 5 - 1 = 5.
        int estimateBannerCnt = (position + 1 - 5) / 6;
        int realBannerCnt;
        if (estimateBannerCnt <= singleBannerList.size()) {
            realBannerCnt = estimateBannerCnt;
        } else {
            realBannerCnt = singleBannerList.size();
        }
        int themeIndex = position - 5 - realBannerCnt;
        ArrayList<ThemeInfo> themedata = mDataPool.getThemeInfos(200);
        int count = themedata == null ? 0 : themedata.size();

        // Each theme row shows three themes, so row 5 starts at theme 15.
        int fstindex = themeIndex * 3;

        // If the row starts past the loaded themes, the row is left unchanged apart from its click
        // listener.
        if (count > fstindex) {
            int i = 0;
            for (; i < 3 && fstindex < count; i++, fstindex++) {
                ThemeInfo info = themedata.get(fstindex);
                Bitmap bmp = BitmapUtil.getInstance().getBitmapAsync(info.cover_url,mImageCallback);
                view.updateItem(i, info, bmp);
                try {
                    BehaviorLogManager.getInstance().addBehaviorEx(
                            new BehaviorEx(7, info.uid + "," + 0));
                } catch (Exception e) {
                }
            }
            // A short last row clears its unused slots, so a recycled view shows no old themes in
            // them.
            if (i < 3) {
                for (; i < 3; i++) {
                    view.updateItem(i, null, null);
                }
            }
            // The row that shows the last loaded theme gets the larger bottom padding; other rows
            // get the normal padding.
            if (fstindex == count) {
                view.setPaddingBottom(mTopBottomPadding);
            } else {
                view.setPaddingBottom(mNormalPadding);
            }
        }
        view.setOnItemClickListener(mThemeItemClickListener);
    }

    private void startThemeListActivity() {
        Context context = getActivity();
        Intent intent = new Intent(context, ThemeActivity.class);
        context.startActivity(intent);
    }

    private void startWallpaperListActivity() {
            // Does nothing on the test server. Otherwise it opens the wallpaper web page or the
            // native online wallpaper list, depending on the build flag.
            if (!Utils.isTestServer()) {
                if (Properties.IS_WALLPAPER_H5) {
                    Intent intent = new Intent(WrapperImpl.getInstance().getContext(),
                            H5Activity.class);
                    intent.putExtra("title", getString(R.string.title_wallpaper));
                    intent.putExtra("mode", "onlinewallpaper");
                    intent.putExtra("url", Properties.WALLPAPER_H5_URL);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(WrapperImpl.getInstance().getContext(), WallpaperActivity.class);
                    intent.putExtra("islocal", false);
                    startActivity(intent);
                }
            }
    }

    private void startLockscreenActivity() {
        Context context = getActivity();
        Intent intent = new Intent(context, LockScreenActivity.class);
        context.startActivity(intent);
    }

    private void startFontActivity() {
        // Opens the font web page when the H5 flag is set, otherwise the native font list.
        if (Properties.IS_FONT_H5) {
            Intent intent = new Intent(WrapperImpl.getInstance().getContext(), H5Activity.class);
            intent.putExtra("title", getString(R.string.title_font));
            intent.putExtra("mode", "onlinefont");
            intent.putExtra("url", Properties.FONT_H5_URL);
            startActivity(intent);
        } else {
            Context context = getActivity();
            Intent intent = new Intent(context, FontActivity.class);
            context.startActivity(intent);
        }
    }

    private void startRingtoneActivity() {
        // Opens the ringtone web page only when the H5 flag is set; with it off, the tap does
        // nothing.
        if (Properties.IS_RINGTONE_H5) {
            Intent intent = new Intent(WrapperImpl.getInstance().getContext(), H5Activity.class);
            intent.putExtra("title", getString(R.string.title_ringtone));
            intent.putExtra("mode", "onlineringtone");
            intent.putExtra("url", Properties.RINGTONE_H5_URL);
            startActivity(intent);
        }
    }

    private void startBannerAcitivity(Banner banner) {
        // The checks run in order: the placeholder is ignored, then h5 == 1 with a URL opens the
        // web page, h5 == 2 opens the theme detail page, the wallpaper banner with mtype 1 opens
        // the online wallpaper list, and every other banner opens search results. A banner with h5
        // == 1 but an empty URL falls through to the later checks.
        if (!banner.id.equals("default")) {
            if (banner.h5 == 1 && banner.H5Url != null && banner.H5Url.length() > 0) {
                Intent intent = new Intent(getActivity(), H5Activity.class);
                // The wallpaper banner keeps the wallpaper title and mode in the web page; other
                // banners use their own title.
                if (banner.id.equals("wallpaper_banner") && banner.mtype == 1) {
                    intent.putExtra("title", getResources().getString(R.string.title_wallpaper));
                    intent.putExtra("mode", "onlinewallpaper");
                } else {
                    intent.putExtra("title", banner.title);
                }
                intent.putExtra("url", banner.H5Url);
                startActivity(intent);
            } else if (banner.h5 == 2) {
                ThemeManager.getInstance().startThemeDetailActivity(getActivity(), banner);
            } else if (banner.id.equals("wallpaper_banner") && banner.mtype == 1) {
                Intent intent = new Intent(getActivity(), WallpaperActivity.class);
                intent.putExtra("islocal", false);
                startActivity(intent);
            } else {
                // Search results get a mode from mtype (0 gives 3, 1 gives 4, 4 gives 7; other
                // values add no mode), the list type from BusinessManager, and the banner id as
                // the code.
                int type = BusinessManager.getInstance().getBannerListType(banner);
                Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                intent.putExtra("title", banner.title);
                if (banner.mtype == 0) {
                    intent.putExtra("mode", 3);
                } else if (banner.mtype == 1) {
                    intent.putExtra("mode", 4);
                } else if (banner.mtype == 4) {
                    intent.putExtra("mode", 7);
                }
                intent.putExtra("type", type);
                intent.putExtra("code", banner.id);

                startActivity(intent);
            }
        }
    }

    private void startSettingsActivity() {
        Context context = getActivity();
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

}
