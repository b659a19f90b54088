package com.quadetia.themestore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListShortcutView extends HorizontalScrollView {

    public interface ShortCutClickListener {
        void onShortCutClicked(ShortCut sc);
    }

    public static class ShortCut {
        private final Drawable mIcon;
        private final String mName;
        private final String mImgUrl;
        private final String mUrl;
        private int mType;

        public ShortCut(Drawable icon, String name, String imgUrl, String url) {
            mIcon = icon;
            mName = name;
            mImgUrl = imgUrl;
            mUrl = url;
        }

        public void setType(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }

        public String getName() {
            return mName;
        }

        public String getUrl() {
            return mUrl;
        }
    }

    private final LinearLayout mRow;
    private ShortCutClickListener mListener;

    public ListShortcutView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        addView(mRow);
    }

    /**
     * Replaces the shortcut with the same name in place, or appends sc.
     */
    public void addShortcut(ShortCut sc) {
        LinearLayout cell = null;
        for (int i = 0; i < mRow.getChildCount(); i++) {
            // Names are the key: a shortcut with an existing name replaces that cell's tag, icon
            // and text but keeps its place.
            if (sc.mName.equals(shortcut(mRow.getChildAt(i)).mName)) {
                cell = (LinearLayout) mRow.getChildAt(i);
            }
        }
        if (cell == null) {
            cell = new LinearLayout(getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int size = ListTopBannerView.dp(getContext(), 40);
            // Example: at density 2.0 size is 80 px, the vertical padding 16 px and the cell 144
            // px wide (size * 9 / 5).
            cell.setPadding(0, size / 5, 0, size / 5);
            cell.addView(new ImageView(getContext()), new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(getContext());
            name.setSingleLine();
            cell.addView(name);
            cell.setOnClickListener(v -> {
                if (mListener != null) {
                    // The shortcut is read from the tag at tap time, so a replaced shortcut
                    // reports its new data.
                    mListener.onShortCutClicked(shortcut(v));
                }
            });
            mRow.addView(cell, new LinearLayout.LayoutParams(size * 9 / 5, LayoutParams.WRAP_CONTENT));
        }
        // The tag holds the ShortCut; shortcut() and updateBitmapWithUrl read it back from here.
        cell.setTag(sc);
        // The given icon shows first; updateBitmapWithUrl later puts in the picture loaded from
        // mImgUrl.
        ListTopBannerView.setPicture((ImageView) cell.getChildAt(0), sc.mIcon);
        ((TextView) cell.getChildAt(1)).setText(sc.mName);
    }

    private static ShortCut shortcut(android.view.View cell) {
        return (ShortCut) cell.getTag();
    }

    public void setShortCutClickListener(ShortCutClickListener l) {
        mListener = l;
    }

    public void updateBitmapWithUrl(String url, Bitmap bmp) {
        for (int i = 0; i < mRow.getChildCount(); i++) {
            // url must not be null; every cell whose image url matches gets the picture.
            if (url.equals(shortcut(mRow.getChildAt(i)).mImgUrl)) {
                ListTopBannerView.setPicture((ImageView) ((ViewGroup) mRow.getChildAt(i)).getChildAt(0), bmp);
            }
        }
    }
}
