package com.quadetia.themestore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of shortcuts, each an icon above its name. Shortcuts are keyed by name.
 */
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

        public String getImgUrl() {
            return mImgUrl;
        }

        public Drawable getIcon() {
            return mIcon;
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
        ViewGroup cell = null;
        for (int i = 0; i < mRow.getChildCount() && cell == null; i++) {
            if (TextUtils.equals(shortcut(mRow.getChildAt(i)).getName(), sc.getName())) {
                cell = (ViewGroup) mRow.getChildAt(i);
            }
        }
        if (cell == null) {
            cell = newCell();
        }
        cell.setTag(sc);
        ListTopBannerView.setPicture((ImageView) cell.getChildAt(0), sc.getIcon());
        ((TextView) cell.getChildAt(1)).setText(sc.getName());
    }

    private ViewGroup newCell() {
        Context c = getContext();
        int p = ListTopBannerView.dp(c, 8);
        LinearLayout cell = new LinearLayout(c);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setPadding(0, p, 0, p);
        int size = ListTopBannerView.dp(c, 40);
        cell.addView(new ImageView(c), new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(c);
        name.setGravity(Gravity.CENTER);
        name.setSingleLine();
        name.setEllipsize(TextUtils.TruncateAt.END);
        cell.addView(name);
        cell.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onShortCutClicked(shortcut(v));
            }
        });
        mRow.addView(cell, new LinearLayout.LayoutParams(ListTopBannerView.dp(c, 72),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return cell;
    }

    private static ShortCut shortcut(View cell) {
        return (ShortCut) cell.getTag();
    }

    public void setShortCutClickListener(ShortCutClickListener l) {
        mListener = l;
    }

    public void updateBitmapWithUrl(String url, Bitmap bmp) {
        for (int i = 0; i < mRow.getChildCount(); i++) {
            ViewGroup cell = (ViewGroup) mRow.getChildAt(i);
            if (url != null && url.equals(shortcut(cell).getImgUrl())) {
                ListTopBannerView.setPicture((ImageView) cell.getChildAt(0), bmp);
            }
        }
    }
}
