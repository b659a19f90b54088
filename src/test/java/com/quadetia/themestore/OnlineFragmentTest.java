/*
 * Tests the online home list the activity builds from the store server's replies. The tests check
 * the order and kind of its rows, paging to the last page, failure with retry, the shortcut cells,
 * banners and theme cells with what each opens, reloading on a connectivity broadcast, and the
 * offline placeholder. The helpers reach into row views, and row() builds rows straight from the
 * adapter so that positions off screen can be checked too.
 */
package com.quadetia.themestore;

import android.content.*;
import android.net.*;
import android.view.*;
import android.widget.*;
import com.quadetia.themestore.data.*;
import com.quadetia.themestore.manager.*;
import com.quadetia.themestore.utils.Properties;
import com.quadetia.themestore.view.*;
import java.nio.file.*;
import java.util.*;
import org.junit.*;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online home list: its rows, paging, failure, shortcuts, banners, theme cells and network.
 */
public class OnlineFragmentTest extends AppTestBase {

    /**
     * In the shortcut row the cells sit in the row's first child, not in the row itself.
     */
    private static ViewGroup cells(View row) {
        return (ViewGroup) first(row);
    }

    private static View first(View group) {
        return ((ViewGroup) group).getChildAt(0);
    }

    /**
     * A null convertView gives a freshly built row for any position, including those below the
     * visible area, where list.getChildAt returns null.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void homeListShowsEveryRowAndThePicturesArrive() throws Exception {
        ListView list = homeList(startHome());
        ViewGroup top = (ViewGroup) list.getChildAt(0);
        // The top row holds four banners; they are clicked one by one in the banner test.
        assertEquals(4, top.getChildCount());
        assertEquals(8, cells(list.getChildAt(1)).getChildCount());
        assertTrue(list.getChildAt(2) instanceof ListCenterBannerView);
        assertTrue(list.getChildAt(4) instanceof ListPromptView);
        assertTrue(row(list, 5) instanceof MainListItemView);
        assertTrue(row(list, 10) instanceof SingleBannerView);
        // The count is asserted as a sum of parts, left as written.
        assertEquals(6 + 5 + 2 + 1, list.getCount());
        assertEquals(2, ((ViewGroup) row(list, 13).findViewById(R.id.container)).getChildCount());
        // Pictures load after the rows, so the test polls for the first banner's drawable.
        waitFor(() -> ((ImageView) first(top.getChildAt(0))).getDrawable() != null);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTheLast() throws Exception {
        MainActivity activity = startHome();
        ListView list = homeList(activity);
        // With the server down, reaching the end of the list fails to load; the failure must not
        // leave the wait view covering the list.
        serverDown(() -> {
            list.setSelection(list.getCount() - 1);
            settle();
            return null;
        });
        assertFalse(activity.findViewById(R.id.wait_view).isShown());
        // Once serverDown returns the server is back, and the pool is expected to fill to 40
        // without another scroll.
        waitFor(() -> DataPool.getInstance().getThemeInfos(200).size() == 40);
        list.setSelection(list.getCount() - 1);
        settle();
        // Scrolling to the end again must add nothing, as the last page has already arrived.
        assertEquals(40, DataPool.getInstance().getThemeInfos(200).size());
    }

    @Test
    public void refreshLoadsTheListOnceTheServerIsBack() throws Exception {
        serverDown(() -> {
            start(true);
            waitFor(() -> controller.get().findViewById(R.id.wait_view) != null
                    && ((ViewGroup) controller.get().findViewById(R.id.wait_view)).getChildAt(2).isShown());
            return null;
        });
        MainActivity activity = controller.get();
        first(homeList(activity).getChildAt(0)).performClick();
        // With no data loaded, tapping a banner cell must launch nothing.
        assertNull(next(activity));
        ((ViewGroup) activity.findViewById(R.id.wait_view)).getChildAt(2).performClick();
        waitFor(() -> homeList(activity).getCount() > 10 && !activity.findViewById(R.id.wait_view).isShown());
    }

    /**
     * Clicks each child in turn and pops the intent it launched, joining the short class name with
     * the extras. For example, a screen opened with no extras gives ".view.font.FontActivitynull",
     * and a click that launches nothing adds null.
     */
    private static List<String> opened(MainActivity activity, ViewGroup clickable) {
        List<String> opened = new ArrayList<String>();
        for (int i = 0; i < clickable.getChildCount(); i++) {
            clickable.getChildAt(i).performClick();
            Intent intent = next(activity);
            opened.add(intent == null ? null : intent.getComponent().getShortClassName() + intent.getExtras());
        }
        return opened;
    }

    @Test
    public void shortcutsOpenTheirScreens() throws Exception {
        MainActivity activity = startHome();
        ListView list = homeList(activity);
        List<String> opened = opened(activity, cells(list.getChildAt(1)));
        String page = "url=http://localhost:" + PORT + "/files/";
        assertEquals(".view.theme.ThemeActivitynull", opened.get(0));
        assertEquals(".view.wallpaper.WallpaperActivityBundle[{islocal=false}]", opened.get(1));
        assertEquals(".view.lockscreen.LockScreenActivitynull", opened.get(2));
        assertEquals(".view.font.FontActivitynull", opened.get(3));
        assertTrue(opened.get(4).startsWith(".view.H5Activity") && opened.get(4).contains(page + "ringtones.html"));
        assertEquals(".view.SettingsActivitynull", opened.get(5));
        assertTrue(opened.get(6).contains(page + "page.html") && opened.get(6).contains("title=Web"));
        // The eighth shortcut cell launches nothing.
        assertNull(opened.get(7));
        // Rebinding row 1 with its own view as convertView must not add the cells again, so there
        // are still eight.
        list.getAdapter().getView(1, list.getChildAt(1), list);
        assertEquals(8, cells(list.getChildAt(1)).getChildCount());
    }

    @Test
    public void bannersOpenTheirTargetsAndAreLogged() throws Exception {
        MainActivity activity = startHome();
        List<String> opened = opened(activity, (ViewGroup) homeList(activity).getChildAt(0));
        // Indices 0 to 3 come from the top banner row and the rest from the centre banner at
        // position 2.
        opened.addAll(opened(activity, (ViewGroup) homeList(activity).getChildAt(2)));
        assertTrue(opened.get(0).startsWith(".view.H5Activity") && opened.get(0).contains("page.html"));
        assertTrue(opened.get(1).startsWith(".view.theme.ThemeDetailActivity") && opened.get(1).contains("uid=t3"));
        assertEquals(".view.wallpaper.WallpaperActivityBundle[{islocal=false}]", opened.get(2));
        // The expected type is taken from the app's own mapping of the fourth banner, so its value
        // is not fixed here.
        int type = BusinessManager.getInstance().getBannerListType(DataPool.getInstance().getBanners(3000).get(3));
        assertTrue(opened.get(3).contains("mode=3") && opened.get(3).contains("code=album_top")
                && opened.get(3).contains("type=" + type));
        assertTrue(opened.get(5).startsWith(".view.SearchResultActivity") && !opened.get(5).contains("mode"));
        String log = new String(Files.readAllBytes(Paths.get(Properties.BEHAVIOR_PATH, "behavior.log")));
        // Each banner click also has to be written to the behavior log on disk.
        assertTrue(log.contains("\"album_lock,3,3\"") && log.contains("\"b_web,3,1\""));
    }

    @Test
    public void themeCellOpensThatTheme() throws Exception {
        MainActivity activity = startHome();
        ((ViewGroup) row(homeList(activity), 6)).getChildAt(1).performClick();
        Intent detail = next(activity);
        assertEquals("t5", detail.getStringExtra("uid"));
        assertEquals("Starry Night", detail.getStringExtra("title"));
    }

    @Test
    public void reconnectReloadsWithoutDoublingBanners() throws Exception {
        ListView list = homeList(startHome());
        int count = list.getCount();
        // Two connectivity broadcasts in a row must reload the list without adding rows, a second
        // footer, or extra banner cells to the last row.
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            settle();
        }
        assertEquals(count, list.getCount());
        assertEquals(1, list.getFooterViewsCount());
        assertEquals(2, ((ViewGroup) row(list, count - 1).findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void sharpOfflineShowsThePlaceholderWhoseTapToastsOrReloads() throws Exception {
        prefs().edit().putString("channel", "sharp_taiwan").commit();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The active network is saved so it can be restored later in the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        serverDown(() -> {
            start(true);
            waitFor(() -> controller.get().findViewById(R.id.disconnect_bg) != null);
            settle();
            // This tap happens while there is still no network, so it only shows the toast.
            controller.get().findViewById(R.id.disconnect_bg).performClick();
            return null;
        });
        View placeholder = controller.get().findViewById(R.id.disconnect_bg);
        assertTrue(placeholder.isShown());
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network restored, the same tap must reload the list and hide the placeholder.
        placeholder.performClick();
        waitFor(() -> !placeholder.isShown());
    }
}
