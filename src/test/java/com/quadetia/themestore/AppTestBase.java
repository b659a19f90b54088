package com.quadetia.themestore;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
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
        app = RuntimeEnvironment.getApplication();
        newProcess(app);
        prefs().edit().putString("server_url", "http://localhost:" + PORT + "/").commit();
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    @After
    public void tearDownActivity() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * What the host gives a new process: fresh statics, the app's own service binder for
     * bindService and no Play billing.
     */
    public static void newProcess(Application app) throws Exception {
        setStatic("com.quadetia.themestore.view.MainActivity", "mIsInited", false);
        for (String name : new String[]{"view.OnlineFragment", "view.LocalFragment", "data.DataPool",
                "utils.BitmapUtil", "manager.HttpManager", "manager.BusinessManager", "manager.UpdateCenter",
                "download.DownloadManager", "conn.behavior.BehaviorLogManager", "conn.behavior.PollingManager"}) {
            setStatic("com.quadetia.themestore." + name, "sInstance", null);
        }
        ActionBarUtil.PromptFrist = true;
        WrapperImpl.getInstance().init(app);
        KillNotificationsService service = Robolectric.buildService(KillNotificationsService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KillNotificationsService.class),
                service.onBind(new Intent()));
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
    }

    private static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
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
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle(0);
        }
        return controller.get();
    }

    /**
     * Runs the main looper, moving its clock on by ms.
     */
    public static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Lets the background work and the main looper run, 50 ms of clock a step, until done says so.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            idle(50);
            if (done.call()) {
                return;
            }
            Thread.sleep(15);
        }
        assertTrue("timed out", done.call());
    }

    /**
     * The texts shown under root, top to bottom, then left to right.
     */
    public static List<String> visibleTexts(View root) {
        final List<TextView> views = new ArrayList<TextView>();
        collect(root, views);
        java.util.Collections.sort(views, new java.util.Comparator<TextView>() {
            @Override
            public int compare(TextView a, TextView b) {
                int[] pa = new int[2];
                int[] pb = new int[2];
                a.getLocationOnScreen(pa);
                b.getLocationOnScreen(pb);
                return pa[1] != pb[1] ? pa[1] - pb[1] : pa[0] - pb[0];
            }
        });
        List<String> texts = new ArrayList<String>();
        for (TextView v : views) {
            texts.add(v.getText().toString());
        }
        return texts;
    }

    private static void collect(View v, List<TextView> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (v instanceof TextView && v.getClass() != android.widget.EditText.class
                && ((TextView) v).getText().length() > 0) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    protected static boolean isMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
