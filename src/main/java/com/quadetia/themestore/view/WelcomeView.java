/*
 * Full-screen splash image that reports its own dismissal: a tap tells the listener to go with
 * zero delay. While attached it switches the held activity's window to full screen, and it clears
 * that flag on detach. setActivity must point it at the current activity before either of those
 * happens.
 */
package com.quadetia.themestore.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quadetia.themestore.R;

public class WelcomeView extends ImageView {

    public interface WelcomeGoneListener {
        void onWelcomeGoneDelayed(long delayMills);
    }

    private Activity mActivity;

    public WelcomeView(Activity activity, WelcomeGoneListener listener) {
        super(activity);
        mActivity = activity;
        setImageResource(R.drawable.ts_welcome);
        setScaleType(ScaleType.CENTER_CROP);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> listener.onWelcomeGoneDelayed(0));
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is cleared before the super call, while the view is still attached.
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onDetachedFromWindow();
    }
}
