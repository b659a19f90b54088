/*
 * Opens the screens that the main activity, its settings page, search, banners and app shortcuts
 * launch, then reads their visible text. It covers the local edition with no local themes and with
 * one, and two lower-level rules. BitmapUtil only decodes an image when a callback asks for it,
 * and BehaviorLogManager keeps the behavior log until an upload succeeds. Local themes and
 * wallpapers are empty files created under the Properties paths before the screens start.
 */
package com.quadetia.themestore;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.view.*;
import android.widget.*;
import com.quadetia.themestore.conn.behavior.*;
import com.quadetia.themestore.utils.*;
import com.quadetia.themestore.view.*;
import com.quadetia.themestore.view.theme.*;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import com.quadetia.themestore.utils.Properties;
import server.*;

import static org.junit.Assert.*;

/**
 * The screens the home list and the top bar open, the local edition, and the rules beneath.
 */
public class ScreensTest extends AppTestBase {

    /**
     * Builds whichever activity class the intent names and passes that intent, so its extras reach
     * the screen; setup() runs it up to resumed, and settle() lets its loads finish.
     */
    private static Activity open(Intent intent) throws Exception {
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        settle();
        return screen;
    }

    private static List<String> texts(Activity screen) {
        return visibleTexts(screen.getWindow().getDecorView());
    }

    private static ViewGroup content(Activity screen) {
        return (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void localFile(String dir, String name) throws Exception {
        // mkdirs comes first because createNewFile throws when the parent directory is missing.
        new File(dir).mkdirs();
        new File(dir, name).createNewFile();
    }

    @Test
    public void topBarOpensThePersonalPageAndSearch() throws Exception {
        localFile(Properties.THEMES_PATH, "Ocean.theme");
        MainActivity activity = startHome();
        activity.findViewById(R.id.personal).performClick();
        Activity settings = open(next(activity));
        ViewGroup entries = content(settings);
        entries.getChildAt(1).performClick();
        // The theme file "Ocean.theme" has to show as "Ocean", without its extension.
        assertTrue(texts(open(next(settings))).contains("Ocean"));
        entries.getChildAt(2).performClick();
        assertEquals("Local wallpapers", texts(open(next(settings))).get(0));

        activity.findViewById(R.id.search).performClick();
        Activity search = open(next(activity));
        ViewGroup bar = content(search);
        bar.getChildAt(1).performClick();
        // An empty keyword only shows a toast and launches no search.
        assertEquals("Enter a keyword", ShadowToast.getTextOfLatestToast());
        assertNull(next(search));
        ((EditText) bar.getChildAt(0)).setText(" night ");
        bar.getChildAt(1).performClick();
        List<String> found = texts(open(next(search)));
        assertTrue(found.contains("Night Sky") && found.contains("City Night") && !found.contains("Aurora"));
    }

    @Test
    public void dingkaiHidesSearch() {
        prefs().edit().putString("channel", "dingkai").commit();
        // For this channel search is INVISIBLE, not GONE, so it still takes up its space in the
        // bar.
        assertEquals(View.INVISIBLE, start(true).findViewById(R.id.search).getVisibility());
    }

    @Test
    public void bannerDetailAndAlbumScreensShowTheirItems() throws Exception {
        List<String> detail = texts(open(new Intent(app, ThemeDetailActivity.class).putExtra("uid", "t3")));
        assertTrue(detail.contains("Night Sky"));
        MainActivity activity = startHome();
        ((ViewGroup) homeList(activity).getChildAt(0)).getChildAt(3).performClick();
        List<String> album = texts(open(next(activity)));
        assertEquals("Top themes", album.get(0));
        assertTrue(album.contains("Aurora") && album.contains("Crimson Leaf"));
    }

    @Test
    public void appShortcutsOpenTheLocalLists() throws Exception {
        localFile(Properties.THEMES_PATH, "Ocean.theme");
        localFile(Properties.WALLPAPERS_PATH, "Dune.png");
        startHome();
        // Index 0 is expected to open the local wallpapers and index 1 the local themes.
        List<ShortcutInfo> shortcuts = app.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertTrue(texts(open(shortcuts.get(0).getIntent())).contains("Dune"));
        assertTrue(texts(open(shortcuts.get(1).getIntent())).contains("Ocean"));
    }

    @Test
    public void localEditionListsTheLocalThemesOrSaysThereAreNone() throws Exception {
        // Turning "online_edition" off selects the local edition, and the themes folder is emptied
        // for the "none yet" message.
        prefs().edit().putBoolean("online_edition", false).commit();
        for (File f : new File(Properties.THEMES_PATH).listFiles()) {
            f.delete();
        }
        MainActivity activity = start(true);
        settle();
        assertTrue(texts(activity).contains("No local themes yet"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ts_main_tab_local).getVisibility());
        localFile(Properties.THEMES_PATH, "Ocean.theme");
        // Recreating the activity has to rescan the folder and pick up the newly added theme.
        controller.recreate();
        settle();
        assertTrue(texts(controller.get()).contains("Ocean"));
    }

    @Test
    public void anImageNoViewShowsIsNotDecoded() throws Exception {
        // The flag is kept in an array so the anonymous callback reads later changes to it.
        boolean[] needed = {false};
        List<String> heard = new ArrayList<String>();
        AsynTaskManager.ImageLoadCallBack cb = new AsynTaskManager.ImageLoadCallBack() {
            public void onImageLoadSuccess(String url, Bitmap bitmap) {
                heard.add("decoded");
            }

            public void onImageLoadFailed(String url, String reason) {
                heard.add(reason);
            }

            public String getCaller() {
                return "";
            }

            public boolean isNeedToDecode(String url) {
                return needed[0];
            }
        };
        String url = "http://localhost:" + PORT + "/files/cover2.png";
        assertNull(BitmapUtil.getInstance().getBitmapAsync(url, cb));
        settle();
        // While isNeedToDecode answers false, no callback is called, not even a failure.
        assertTrue(heard.isEmpty());
        needed[0] = true;
        assertNull(BitmapUtil.getInstance().getBitmapAsync(url, cb));
        settle();
        assertEquals("[decoded]", heard.toString());
        // After the one decode, a call returns the bitmap directly instead of null.
        assertTrue(BitmapUtil.getInstance().getBitmapAsync(url, cb) != null);
    }

    @Test
    public void behaviorStaysUntilAnUploadDeliversIt() throws Exception {
        File log = new File(Properties.BEHAVIOR_PATH, "behavior.log");
        log.delete();
        BehaviorLogManager.getInstance().addBehaviorEx(new BehaviorEx(7, "kept"));
        BehaviorLogManager.getInstance().setApplicationContext(app);
        int uploads = store.getUploads().size();
        // With the server stopped the upload fails, and the entry has to stay in the log.
        store.stop();
        try {
            BehaviorLogManager.getInstance().upload("tag");
            settle();
        } finally {
            // The server is restarted in finally so that a failed assertion does not leave later
            // tests without it.
            store = StoreServer.start(PORT);
        }
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("kept"));
        BehaviorLogManager.getInstance().upload("tag");
        settle();
        BehaviorLogManager.getInstance().upload("tag");
        settle();
        // Of the two uploads only the first delivers anything, and the log is left empty after it.
        assertEquals(uploads + 1, store.getUploads().size());
        assertEquals(0, log.length());
    }

}
