/*
 * Drives MainActivity through Robolectric from launch to background work. The launch tests cover
 * the privacy prompt, the permission request and its refusals, then the welcome view, the update
 * install, back-to-exit, the tabs, the behavior upload, the background services with their
 * notification, and the sign-in channel. Each test sets shared preferences, the installed
 * versionCode or download jobs first, and only then starts the activity. It then reads the shadow
 * application's queues of started activities and services, the toast and dialog shadows, and the
 * `store` server's list of uploads.
 */
package com.quadetia.themestore;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import com.quadetia.themestore.download.DownloadManager;
import com.quadetia.themestore.utils.Properties;
import com.quadetia.themestore.view.*;
import java.io.*;
import org.junit.*;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's start, its refusals, the welcome view and update, back, the tabs, the behavior
 * log and the background start.
 */
public class MainActivityTest extends AppTestBase {

    @Test
    public void acceptedPromptLeadsToWelcomePagerAndHomeList() throws Exception {
        MainActivity activity = startHome();
        // The stored "prompt" flag is how a later launch skips the prompt, so accepting has to
        // write it, while the welcome view is still on top at this point.
        assertTrue(prefs().getBoolean("prompt", false));
        assertTrue(welcome(activity) != null);
        // With no "online_edition" preference only the online tab shows; ScreensTest expects the
        // reverse once that preference is false.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ts_main_tab_online).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ts_main_tab_local).getVisibility());
    }

    @Test
    public void rememberedPromptGoesStraightToThePermissionCheck() {
        // Storing the flag in advance must skip every dialog, so no alert exists and the
        // permission request goes out at once, covering all of PERMISSIONS.
        prefs().edit().putBoolean("prompt", true).commit();
        // Denying the permissions is what makes the activity have to request them, rather than
        // finding them already granted.
        shadowOf(app).denyPermissions(PERMISSIONS);
        MainActivity activity = start(false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(PERMISSIONS.length, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void policyDialogOnUniChannelsLeadsToTheHomeList() throws Exception {
        prefs().edit().putString("channel", "alphago_unit_x").commit();
        start(true);
        assertTrue(prefs().getBoolean("prompt", false));
        // The home list arrives asynchronously after the dialog, so the test polls instead of
        // asserting at once.
        waitFor(() -> homeList(controller.get()) != null);
    }

    @Test
    public void quittingThePromptClosesTheApp() {
        MainActivity activity = start(false);
        // Refusing the prompt finishes the activity and must leave the flag unset, so the next
        // launch asks again.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertFalse(prefs().getBoolean("prompt", false));
    }

    @Test
    public void deniedPermissionOffersTheSettingsPageAndFinishes() {
        shadowOf(app).denyPermissions(PERMISSIONS);
        MainActivity activity = start(true);
        // next() pops this request intent off the queue, so later next() calls see only what the
        // refusal launches.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(activity).getAction());
        // Request code 1 with one denied entry among five is enough to bring up the settings
        // offer.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0, PackageManager.PERMISSION_DENIED, 0, 0});
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("package:com.quadetia.themestore", next(activity).getDataString());
        assertTrue(activity.isFinishing());

        activity = start(false);
        next(activity);
        // An empty result array, as an interrupted request returns, has to be treated as a refusal
        // too.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[0]);
        click(AlertDialog.BUTTON_NEGATIVE);
        // The negative answer finishes without launching the settings page, so the queue stays
        // empty.
        assertNull(next(activity));
        assertTrue(activity.isFinishing());
    }

    private static View welcome(MainActivity activity) {
        // The welcome view, while present, is the last child of the layout root and so drawn above
        // the rest; null means it has been removed.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        View last = root.getChildAt(root.getChildCount() - 1);
        return last instanceof WelcomeView ? last : null;
    }

    @Test
    public void welcomeGoesAfterFourSecondsOrATapThenTheUpdateIsInstalled() throws Exception {
        MainActivity activity = start(true);
        // At 3900 ms of looper time it is still there and at 4000 ms it is gone, which pins the
        // timeout to four seconds.
        idle(3900);
        assertTrue(welcome(activity) != null);
        idle(100);
        assertNull(welcome(activity));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", next(activity).getType());
        // The install intent must point at a downloaded archive named after the newer version's
        // file.
        assertTrue(new File(Properties.THEMESTORE_PATH + "apk/ThemeStore_1.1.apk").isFile());

        activity = start(false);
        welcome(activity).performClick();
        // A tap dismisses at once; idle(0) only runs tasks already posted.
        idle(0);
        assertNull(welcome(activity));
    }

    @Test
    public void noNewerVersionDownloadsNothing() throws Exception {
        // Raising the installed versionCode to 2 must leave the update check with nothing newer.
        // The apk is deleted first so a file left by another test cannot satisfy the assertion.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        new File(Properties.THEMESTORE_PATH + "apk/ThemeStore_1.1.apk").delete();
        MainActivity activity = startHome();
        // The wait runs past the welcome timeout so that any update step would have started.
        idle(6000);
        settle();
        assertNull(next(activity));
        assertFalse(new File(Properties.THEMESTORE_PATH + "apk/ThemeStore_1.1.apk").exists());
    }

    @Test
    public void secondBackWithinTwoSecondsCloses() throws Exception {
        MainActivity activity = start(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // A real sleep of 2.1 s, just past the two-second window, makes the next press count as a
        // first press again.
        Thread.sleep(2100);
        // Clearing the toasts makes the next assertion see a new toast, not the one from the first
        // press.
        ShadowToast.reset();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingTheTabHighlightsIt() throws Exception {
        MainActivity activity = startHome();
        TextView tab = activity.findViewById(R.id.ts_main_tab_online);
        tab.performClick();
        assertEquals(activity.getColor(R.color.text_main_title_high_light), tab.getCurrentTextColor());
    }

    @Test
    public void behaviorIsUploadedUnderTheChannelTag() throws Exception {
        MainActivity activity = startHome();
        ((ViewGroup) homeList(activity).getChildAt(0)).getChildAt(0).performClick();
        homeList(activity).setSelection(5);
        waitFor(() -> homeList(activity).getChildAt(0) instanceof MainListItemView);
        // Pausing and then advancing ten seconds must produce one new upload; the index taken
        // first means only that upload is examined.
        controller.pause();
        int before = store.getUploads().size();
        idle(10000);
        waitFor(() -> store.getUploads().size() > before);
        String upload = store.getUploads().get(before);
        assertTrue(upload.contains("\"tag\":\"themestore_alphago\""));
        for (int code : new int[]{0, 5, 26, 22, 7, 3, 19}) {
            // The trailing comma keeps, for example, a check for 5 from passing on a code of 50.
            assertTrue("code " + code, upload.contains("\"code\":" + code + ","));
        }
        assertTrue(upload.contains("\"device\":{\"imei\""));
        controller.resume();
        // The line comes from the analytics stub's onPageStart logging.
        assertTrue(ShadowLog.getLogsForTag("Analytics").toString().contains("page start OnlineFragment"));
    }

    @Test
    public void backgroundStartRunsServicesNotificationAndDownloads() throws Exception {
        // The versionCode of 2 keeps an update download out of the way of the job downloads.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        File job = new File(Properties.THEMESTORE_PATH + "jobs/cover1.png");
        File done = new File(Properties.THEMESTORE_PATH + "jobs/cover2.png");
        job.delete();
        done.delete();
        String files = "http://localhost:" + PORT + "/files/";
        // A job marked done must not be fetched again, while the pending cover1 job must be
        // downloaded once the app starts.
        DownloadManager.getInstance().mDownloadDBProvider.addJob(files + "cover2.png", done.getPath());
        DownloadManager.getInstance().mDownloadDBProvider.setDone(files + "cover2.png");
        DownloadManager.getInstance().mDownloadDBProvider.addJob(files + "cover1.png", job.getPath());
        startHome();
        waitFor(() -> job.isFile());
        assertFalse(done.exists());
        String started = "";
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            // getShortClassName only shortens classes inside the app's package, so MService keeps
            // its full name; the trailing space stops "MService " from matching inside
            // "MainService ".
            started += i.getComponent().getShortClassName() + " ";
        }
        assertTrue(started.contains(".service.MainService ") && started.contains("com.main.svr.MService ")
                && started.contains(".service.KillNotificationsService "));
        // The queue was drained above, so the service found after ten minutes is a fresh restart.
        idle(10 * 60 * 1000);
        assertEquals("com.main.svr.MService", shadowOf(app).getNextStartedService().getComponent().getClassName());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        // Sending the single notification's content intent has to open the web screen on the page
        // URL.
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        idle(0);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(files + "page.html", page.getStringExtra("url"));
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void alphaGoEChannelsOpenTheSignIn() throws Exception {
        prefs().edit().putString("channel", "alphago_e_shop").commit();
        assertEquals(LoginActivity.class.getName(), next(startHome()).getComponent().getClassName());
    }

    @Test
    public void storagePathsLieUnderExternalStorage() {
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/quadetia/ThemeStore/themes/",
                Properties.THEMES_PATH);
    }
}
