package com.quadetia.themestore;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quadetia.themestore.data.DataPool;
import com.quadetia.themestore.database.SharedPreferencesCenter;
import com.quadetia.themestore.service.KillNotificationsService;
import com.quadetia.themestore.view.MainActivity;
import com.quadetia.themestore.view.widget.ActionBarUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.StoreServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric as the host would, against the server stand-in, each test as a new
 * process: the app's singletons are dropped first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    protected static final int PORT = 18765;

    protected static StoreServer store;

    protected Application app;

    protected ActivityController<MainActivity> controller;

    @Before
    public void setUpHost() throws Exception {
        if (store == null) {
            store = StoreServer.start(PORT);
        }
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/sdcard").toAbsolutePath());
        app = RuntimeEnvironment.getApplication();
        setStatic("view.MainActivity", "mIsInited", false);
        for (String name : new String[]{"view.OnlineFragment", "view.LocalFragment", "data.DataPool",
                "utils.BitmapUtil", "manager.HttpManager", "manager.BusinessManager", "manager.UpdateCenter",
                "download.DownloadManager", "conn.behavior.BehaviorLogManager", "conn.behavior.PollingManager"}) {
            setStatic(name, "sInstance", null);
        }
        ActionBarUtil.PromptFrist = true;
        WrapperImpl.getInstance().init(app);
        KillNotificationsService service = Robolectric.buildService(KillNotificationsService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KillNotificationsService.class),
                service.onBind(new Intent()));
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        shadowOf(app).grantPermissions(PERMISSIONS);
        prefs().edit().putString("server_url", "http://localhost:" + PORT + "/").commit();
    }

    @After
    public void tearDownActivity() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static void setStatic(String className, String field, Object value) throws Exception {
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
        idle(0);
        if (accept) {
            click(AlertDialog.BUTTON_POSITIVE);
        }
        return controller.get();
    }

    /**
     * Clicks button which of the dialog shown last.
     */
    protected static void click(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle(0);
    }

    /**
     * Starts MainActivity and waits for the first page of themes in the home list.
     */
    protected MainActivity startHome() throws Exception {
        final MainActivity activity = start(true);
        waitFor(() -> DataPool.getInstance().getThemeInfos(200) != null && homeList(activity).getCount() > 10);
        return activity;
    }

    protected static ListView homeList(Activity activity) {
        return (ListView) activity.findViewById(R.id.list);
    }

    /**
     * The activity started last, null when none.
     */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Runs the main looper, moving its clock on by ms.
     */
    public static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Lets the background work and the main looper run, 50 ms of clock a step, until done.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            idle(50);
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Lets the background work and the main looper run for a second of clock.
     */
    public static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            idle(50);
            Thread.sleep(10);
        }
    }

    /**
     * The texts shown under root, top to bottom, then left to right.
     */
    public static List<String> visibleTexts(View root) {
        List<TextView> views = new ArrayList<TextView>();
        collect(root, views);
        views.sort((a, b) -> top(a) != top(b) ? top(a) - top(b) : left(a) - left(b));
        List<String> texts = new ArrayList<String>();
        for (TextView v : views) {
            texts.add(v.getText().toString());
        }
        return texts;
    }

    private static int top(View v) {
        return place(v).top;
    }

    private static int left(View v) {
        return place(v).left;
    }

    private static Rect place(View v) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        return r;
    }

    private static void collect(View v, List<TextView> out) {
        if (v.isShown() && v.getGlobalVisibleRect(new Rect())) {
            if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().length() > 0) {
                out.add((TextView) v);
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
