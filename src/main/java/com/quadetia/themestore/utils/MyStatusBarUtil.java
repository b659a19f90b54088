package com.quadetia.themestore.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class MyStatusBarUtil {

    private static MyStatusBarUtil sInstance = null;

    public static synchronized MyStatusBarUtil getInstance() {
        if (sInstance == null) {
            sInstance = new MyStatusBarUtil();
        }
        return sInstance;
    }

    public void transparencyBar(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Content is laid out under the now see-through status bar; setStatusBarHeightPadding
        // moves it back below.
        setUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, true);
    }

    /**
     * Pads the top of view by the status bar's height, so its content starts below the bar.
     */
    public void setStatusBarHeightPadding(Activity activity, View view) {
        // The padding adds to the view's existing top, so calling this twice pads twice.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + activity.getResources().getDimensionPixelSize(id),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public void setIconMode(Activity activity, boolean dark) {
        // LIGHT_STATUS_BAR gives dark icons, so dark true sets it.
        setUiFlags(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, dark);
    }

    public void setNavigationBarIconColor(Activity activity) {
        activity.getWindow().setNavigationBarColor(Color.WHITE);
        setUiFlags(activity, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, true);
    }

    private void setUiFlags(Activity activity, int flags, boolean on) {
        View decor = activity.getWindow().getDecorView();
        int old = decor.getSystemUiVisibility();
        // Only the given bits change; the others keep their value.
        decor.setSystemUiVisibility(on ? old | flags : old & ~flags);
    }
}
