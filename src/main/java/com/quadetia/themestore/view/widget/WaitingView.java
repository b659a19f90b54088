/*
 * White overlay that fills its area and shows one of three states: a spinner with text while
 * loading, plain text as a prompt, or text with a refresh button. Each show method goes through
 * show, which makes the overlay visible and sets the text, spinner and button together, so
 * switching states never leaves a stale part showing. Nothing in this class hides the overlay;
 * callers set its visibility.
 */
package com.quadetia.themestore.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WaitingView extends LinearLayout {

    public interface RefrushClickListener {
        void onRefushClicked(WaitingView v);
    }

    private final ProgressBar mProgress;
    private final TextView mText;
    private final Button mButton;
    private RefrushClickListener mListener;

    public WaitingView(Context context) {
        this(context, null);
    }

    public WaitingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // Because the overlay is clickable, it takes the taps, and views beneath it do not receive
        // them.
        setClickable(true);
        int p = (int) (8 * getResources().getDisplayMetrics().density);
        mProgress = new ProgressBar(context);
        mText = new TextView(context);
        mText.setPadding(p, p, p, p);
        mButton = new Button(context);
        mButton.setVisibility(GONE);
        mButton.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRefushClicked(this);
            }
        });
        addView(mProgress);
        addView(mText);
        addView(mButton);
    }

    public void showProgress(int textRes) {
        show(textRes, VISIBLE, GONE);
    }

    public void showPrompt(int textRes) {
        show(textRes, GONE, GONE);
    }

    public void showRefreshButton(int textRes, int btnTextRes, RefrushClickListener l) {
        // Each call replaces the listener, so only the last one passed in gets the tap.
        mListener = l;
        mButton.setText(btnTextRes);
        show(textRes, GONE, VISIBLE);
    }

    private void show(int textRes, int progress, int button) {
        setVisibility(VISIBLE);
        mText.setText(textRes);
        mProgress.setVisibility(progress);
        mButton.setVisibility(button);
    }
}
