/*
 * Shows banners as a flipping strip: each addTopBanner call wraps a Banner and its picture in a
 * Cell and appends it, and the strip steps through the cells every four seconds once flipping is
 * started. A click on a cell passes that cell's Banner to the single listener. Pictures that
 * arrive later are placed by URL: checkUrl asks whether any cell shows a banner with that url, and
 * updateBitmapWithUrl sets the bitmap on each matching cell. The static dp and setPicture helpers
 * are shared with other views of the package.
 */
package com.quadetia.themestore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quadetia.themestore.R;
import com.quadetia.themestore.data.Banner;

public class ListTopBannerView extends ViewFlipper {

    public interface BannerClickListener {
        void onBannerClicked(Banner banner);
    }

    private BannerClickListener mListener;

    public ListTopBannerView(Context context) {
        super(context);
        // The interval is in milliseconds and only matters once startFlipping is called through
        // setAutoFlipBanner.
        setFlipInterval(4000);
    }

    protected int cellHeight() {
        return dp(getContext(), 140);
    }

    public void addTopBanner(Banner b, Bitmap bmp) {
        Cell cell = new Cell(getContext(), cellHeight());
        cell.bind(b, bmp);
        // The listener is read at click time, so a listener set after the cell was added still
        // gets the click; with none set the click is dropped.
        cell.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onBannerClicked(((Cell) v).getBanner());
            }
        });
        addView(cell);
    }

    public void cleanTopBanner() {
        removeAllViews();
    }

    public void setAutoFlipBanner(boolean auto) {
        // Flipping needs at least two cells; with zero or one cell, or with auto false, any
        // running flip is stopped.
        if (auto && getChildCount() > 1) {
            startFlipping();
        } else {
            stopFlipping();
        }
    }

    public void setBannerClickListener(BannerClickListener l) {
        mListener = l;
    }

    public boolean checkUrl(String url) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is cast to Cell, so only views added through addTopBanner may be
            // children of the strip.
            if (((Cell) getChildAt(i)).checkUrl(url)) {
                return true;
            }
        }
        return false;
    }

    public void updateBitmapWithUrl(String url, Bitmap bmp) {
        for (int i = 0; i < getChildCount(); i++) {
            ((Cell) getChildAt(i)).updateBitmapWithUrl(url, bmp);
        }
    }

    /**
     * Converts dp to pixels, rounding to nearest: at density 2.0, 140 dp gives 280.5, which the
     * int cast truncates to 280.
     */
    static int dp(Context c, int dp) {
        return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
    }

    static void setPicture(ImageView iv, Drawable d) {
        iv.setImageDrawable(d);
        // A null picture shows the blank colour as the background instead; a real picture clears
        // the background, since resource id 0 removes it.
        iv.setBackgroundResource(d == null ? R.color.blank : 0);
    }

    static void setPicture(ImageView iv, Bitmap bmp) {
        setPicture(iv, bmp == null ? null : new BitmapDrawable(iv.getResources(), bmp));
    }

    public static class Cell extends FrameLayout {
        private final ImageView mImage;
        private final TextView mTitle;
        private Banner mBanner;

        public Cell(Context context, int heightPx) {
            super(context);
            mImage = new ImageView(context);
            mImage.setScaleType(ImageView.ScaleType.FIT_XY);
            setPicture(mImage, (Drawable) null);
            addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, heightPx));
            mTitle = new TextView(context);
            mTitle.setTextColor(Color.WHITE);
            mTitle.setBackgroundColor(0x80000000);
            mTitle.setSingleLine();
            mTitle.setEllipsize(TextUtils.TruncateAt.END);
            int p = dp(context, 4);
            mTitle.setPadding(2 * p, p, 2 * p, p);
            addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }

        public void bind(Banner banner, Bitmap bmp) {
            mBanner = banner;
            mTitle.setText(banner.title);
            setPicture(mImage, bmp);
        }

        public Banner getBanner() {
            return mBanner;
        }

        public boolean checkUrl(String url) {
            return mBanner != null && url != null && url.equals(mBanner.url);
        }

        public void updateBitmapWithUrl(String url, Bitmap bmp) {
            if (checkUrl(url)) {
                setPicture(mImage, bmp);
            }
        }
    }
}
