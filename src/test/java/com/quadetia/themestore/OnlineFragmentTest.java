package com.quadetia.themestore;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.quadetia.themestore.data.DataPool;
import com.quadetia.themestore.manager.BusinessManager;
import com.quadetia.themestore.view.ListCenterBannerView;
import com.quadetia.themestore.view.ListPromptView;
import com.quadetia.themestore.view.ListShortcutView;
import com.quadetia.themestore.view.ListTopBannerView;
import com.quadetia.themestore.view.MainActivity;
import com.quadetia.themestore.view.MainListItemView;
import com.quadetia.themestore.view.SingleBannerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online home list: its rows, paging, failure, shortcuts, banners, theme cells and network.
 */
public class OnlineFragmentTest extends AppTestBase {

    private static ViewGroup cells(View row) {
        return (ViewGroup) ((ViewGroup) row).getChildAt(0);
    }

    @Test
    public void homeListShowsEveryRowAndThePicturesArrive() throws Exception {
        MainActivity activity = startHome();
        ListView list = homeList(activity);
        ListTopBannerView top = (ListTopBannerView) list.getChildAt(0);
        assertEquals(4, top.getChildCount());
        assertEquals(8, cells(list.getChildAt(1)).getChildCount());
        assertTrue(list.getChildAt(2) instanceof ListCenterBannerView);
        assertTrue(list.getChildAt(4) instanceof ListPromptView);
        assertTrue(list.getAdapter().getView(5, null, list) instanceof MainListItemView);
        assertTrue(list.getAdapter().getView(10, null, list) instanceof SingleBannerView);
        assertEquals(6 + 5 + 2 + 1, list.getCount());
        assertEquals(2, ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)
                .findViewById(R.id.container)).getChildCount());
        waitFor(() -> ((ImageView) ((ViewGroup) top.getChildAt(0)).getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTheLast() throws Exception {
        MainActivity activity = startHome();
        ListView list = homeList(activity);
        list.setSelection(list.getCount() - 1);
        waitFor(() -> DataPool.getInstance().getThemeInfos(200).size() == 40);
        list.setSelection(list.getCount() - 1);
        idle(500);
        settle();
        assertEquals(40, DataPool.getInstance().getThemeInfos(200).size());
    }

    @Test
    public void refreshLoadsTheListOnceTheServerIsBack() throws Exception {
        store.stop();
        MainActivity activity;
        try {
            activity = start(true);
            waitFor(() -> activity.findViewById(R.id.wait_view) != null
                    && ((ViewGroup) activity.findViewById(R.id.wait_view)).getChildAt(2).getVisibility() == View.VISIBLE);
        } finally {
            store = StoreServer.start(PORT);
        }
        ListTopBannerView top = (ListTopBannerView) homeList(activity).getChildAt(0);
        top.getChildAt(0).performClick();
        assertNull(next(activity));
        ((ViewGroup) activity.findViewById(R.id.wait_view)).getChildAt(2).performClick();
        waitFor(() -> homeList(activity).getCount() > 10
                && activity.findViewById(R.id.wait_view).getVisibility() == View.GONE);
    }

    private static List<String> opened(MainActivity activity, ViewGroup clickable) {
        List<String> opened = new ArrayList<String>();
        for (int i = 0; i < clickable.getChildCount(); i++) {
            clickable.getChildAt(i).performClick();
            Intent intent = next(activity);
            opened.add(intent == null ? null : intent.getComponent().getShortClassName() + " "
                    + intent.getExtras());
        }
        return opened;
    }

    @Test
    public void shortcutsOpenTheirScreens() throws Exception {
        MainActivity activity = startHome();
        List<String> opened = opened(activity, cells(homeList(activity).getChildAt(1)));
        String page = "http://localhost:" + PORT + "/files/";
        assertEquals(".view.theme.ThemeActivity null", opened.get(0));
        assertEquals(".view.wallpaper.WallpaperActivity Bundle[{islocal=false}]", opened.get(1));
        assertEquals(".view.lockscreen.LockScreenActivity null", opened.get(2));
        assertEquals(".view.font.FontActivity null", opened.get(3));
        assertTrue(opened.get(4).startsWith(".view.H5Activity"));
        assertTrue(opened.get(4).contains("url=" + page + "ringtones.html"));
        assertEquals(".view.SettingsActivity null", opened.get(5));
        assertTrue(opened.get(6).contains("url=" + page + "page.html") && opened.get(6).contains("title=Web"));
        assertNull(opened.get(7));
        homeList(activity).getAdapter().getView(1, homeList(activity).getChildAt(1), homeList(activity));
        assertEquals(8, cells(homeList(activity).getChildAt(1)).getChildCount());
    }

    @Test
    public void bannersOpenTheirTargetsAndAreLogged() throws Exception {
        MainActivity activity = startHome();
        List<String> opened = opened(activity, (ViewGroup) homeList(activity).getChildAt(0));
        opened.addAll(opened(activity, (ViewGroup) homeList(activity).getChildAt(2)));
        assertTrue(opened.get(0).startsWith(".view.H5Activity") && opened.get(0).contains("page.html"));
        assertTrue(opened.get(1).startsWith(".view.theme.ThemeDetailActivity") && opened.get(1).contains("uid=t3"));
        assertEquals(".view.wallpaper.WallpaperActivity Bundle[{islocal=false}]", opened.get(2));
        int type = BusinessManager.getInstance().getBannerListType(DataPool.getInstance().getBanners(3000).get(3));
        assertTrue(opened.get(3).contains("mode=3") && opened.get(3).contains("code=album_top")
                && opened.get(3).contains("type=" + type));
        assertTrue(opened.get(5).startsWith(".view.SearchResultActivity") && !opened.get(5).contains("mode"));
        String log = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                com.quadetia.themestore.utils.Properties.BEHAVIOR_PATH, "behavior.log")));
        assertTrue(log.contains("\"value\":\"album_lock,3,3\""));
        assertTrue(log.contains("\"value\":\"b_web,3,1\""));
    }

    @Test
    public void themeCellOpensThatTheme() throws Exception {
        MainActivity activity = startHome();
        ListView list = homeList(activity);
        MainListItemView row = (MainListItemView) list.getAdapter().getView(6, null, list);
        row.getChildAt(1).performClick();
        Intent detail = next(activity);
        assertEquals("t5", detail.getStringExtra("uid"));
        assertEquals("Starry Night", detail.getStringExtra("title"));
    }

    @Test
    public void reconnectReloadsWithoutDoublingBanners() throws Exception {
        MainActivity activity = startHome();
        int count = homeList(activity).getCount();
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle(0);
            settle();
        }
        assertEquals(count, homeList(activity).getCount());
        assertEquals(1, homeList(activity).getFooterViewsCount());
        assertEquals(2, ((ViewGroup) homeList(activity).getAdapter().getView(count - 1, null, homeList(activity))
                .findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void sharpOfflineShowsThePlaceholderWhoseTapToastsOrReloads() throws Exception {
        prefs().edit().putString("channel", "sharp_taiwan").commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        store.stop();
        MainActivity activity;
        try {
            activity = start(true);
            waitFor(() -> activity.findViewById(R.id.disconnect_bg) != null);
            settle();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.disconnect_bg).getVisibility());
            activity.findViewById(R.id.disconnect_bg).performClick();
            assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        } finally {
            store = StoreServer.start(PORT);
        }
        shadowOf(cm).setActiveNetworkInfo(network);
        activity.findViewById(R.id.disconnect_bg).performClick();
        waitFor(() -> activity.findViewById(R.id.disconnect_bg).getVisibility() == View.GONE);
    }
}
