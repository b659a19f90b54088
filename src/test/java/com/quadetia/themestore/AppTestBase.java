/*
 * Shared Robolectric setup for app tests. Before each test it starts the StoreServer once for the
 * whole run, points external storage at target/sdcard, and clears the app's singletons and
 * MainActivity's init flag by reflection. It also restores the prompt default, wires the
 * notification service binding, grants PERMISSIONS and stores the local server_url. Helpers then
 * start MainActivity through an ActivityController, click dialog buttons, advance the main looper,
 * poll until a condition holds and collect the visible texts.
 */
package com.quadetia.themestore;

import android.*;
import android.app.*;
import android.content.*;
import android.graphics.*;
import android.view.*;
import android.widget.*;
import com.quadetia.themestore.data.*;
import com.quadetia.themestore.database.*;
import com.quadetia.themestore.service.*;
import com.quadetia.themestore.view.*;
import com.quadetia.themestore.view.widget.*;
import java.lang.reflect.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;
import server.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric as the host would, against the server stand-in, each test in a new
 * process: the app's singletons are dropped first. The device's storage is target/sdcard.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * These are granted to the application in setUpHost, before any activity starts.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    protected static final int PORT = 18765;

    /**
     * The field is static, so one server lives across tests; serverDown stops it and then restarts
     * it on PORT.
     */
    protected static StoreServer store;

    protected Application app;

    protected ActivityController<MainActivity> controller;

    @Before
    public void setUpHost() throws Exception {
        store = store != null ? store : StoreServer.start(PORT);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/sdcard").toAbsolutePath());
        app = RuntimeEnvironment.getApplication();
        // Statics survive from earlier tests in the same JVM, so they are reset by reflection
        // before the app is touched.
        setStatic("view.MainActivity", "mIsInited", false);
        for (String name : new String[]{"view.OnlineFragment", "view.LocalFragment", "data.DataPool",
                "utils.BitmapUtil", "manager.HttpManager", "manager.BusinessManager", "manager.UpdateCenter",
                "download.DownloadManager", "conn.behavior.BehaviorLogManager", "conn.behavior.PollingManager"}) {
            setStatic(name, "sInstance", null);
        }
        // The prompt checkbox writes this static, so without this reset a test that unticked it
        // would pass that state on to later tests.
        ActionBarUtil.PromptFrist = true;
        WrapperImpl.getInstance().init(app);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KillNotificationsService.class),
                Robolectric.buildService(KillNotificationsService.class).create().get().onBind(new Intent()));
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        shadowOf(app).grantPermissions(PERMISSIONS);
        // This is written after the resets, so the app reads the local server on PORT; AppLauncher
        // removes it to use the default instead.
        prefs().edit().putString("server_url", "http://localhost:" + PORT + "/").commit();
    }

    @After
    public void tearDownActivity() {
        if (controller != null) {
            // This takes the activity through the end of its lifecycle, so no test leaves a
            // running activity behind.
            controller.pause().stop().destroy();
        }
    }

    private static void setStatic(String className, String field, Object value) throws Exception {
        // Class names are relative to the app's root package, for example "data.DataPool".
        Field f = Class.forName("com.quadetia.themestore." + className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected static SharedPreferences prefs() {
        return SharedPreferencesCenter.getInstance().getSharedPreferences();
    }

    /**
     * Starts MainActivity; with accept, accepts the first-run prompt.
     */
    protected MainActivity start(boolean accept) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // This runs the work queued by setup without moving the clock, before the prompt is
        // clicked.
        idle(0);
        if (accept) {
            click(AlertDialog.BUTTON_POSITIVE);
        }
        return controller.get();
    }

    protected MainActivity startHome() throws Exception {
        final MainActivity activity = start(true);
        // It waits until DataPool holds infos under type 200 and the home list has more than ten
        // rows.
        waitFor(() -> DataPool.getInstance().getThemeInfos(200) != null && homeList(activity).getCount() > 10);
        return activity;
    }

    /**
     * Clicks button which of the dialog shown last.
     */
    protected static void click(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle(0);
    }

    protected static ListView homeList(Activity activity) {
        return (ListView) activity.findViewById(R.id.list);
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Lets the background work and the main looper run, 50 ms of clock a step, until done.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 300 rounds of 50 ms of looper clock and 10 ms of real sleep, about 15 s of clock
        // and 3 s of wall time, before the assert fails.
        for (int i = 0; i < 300 && !done.call(); i++) {
            idle(50);
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Runs what with the server stand-in down.
     */
    protected static void serverDown(Callable<?> what) throws Exception {
        store.stop();
        try {
            what.call();
        } finally {
            // The server is restarted in finally, so a failing callable does not leave later tests
            // without a server.
            store = StoreServer.start(PORT);
        }
    }

    public static void settle() throws Exception {
        // Twenty fixed steps, 1 s of looper clock in all, with no condition to wait on.
        for (int i = 0; i < 20; i++) {
            idle(50);
            Thread.sleep(10);
        }
    }

    /**
     * The texts shown under v, in the order of the view tree.
     */
    public static List<String> visibleTexts(View v) {
        List<String> texts = new ArrayList<String>();
        // Hidden or off-screen views are skipped together with all their children.
        if (v.isShown() && v.getGlobalVisibleRect(new Rect())) {
            // EditText is left out, so the contents of input fields are not listed as shown text.
            if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().length() > 0) {
                texts.add(((TextView) v).getText().toString());
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return texts;
    }
}
