/*
 * One grid row of three equal-width cells, each a cover image above a single-line title.
 * updateItem binds slot i to a ThemeInfo and its cover, or hides the cell when the info is null.
 * mInfos keeps the bound infos so clicks and covers that arrive later can be matched to slots.
 * checkUrl and updateBitmapWithUrl compare a URL with each slot's cover_url, which lets an async
 * image load find the row that still shows that cover.
 */
package com.quadetia.themestore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadetia.themestore.data.BaseInfo;
import com.quadetia.themestore.data.ThemeInfo;

public class MainListItemView extends LinearLayout {

    public interface ItemClickListener {
        void onItemClicked(BaseInfo item);
    }

    /**
     * Slot i belongs to child i; a null slot means the cell is hidden and ignores clicks.
     */
    private final ThemeInfo[] mInfos = new ThemeInfo[3];
    private ItemClickListener mListener;

    public MainListItemView(Context context) {
        super(context);
        int m = ListTopBannerView.dp(context, 4);
        setPadding(m, m, m, m);
        for (int i = 0; i < 3; i++) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            // Cells start INVISIBLE rather than GONE, so an empty slot still takes up its third of
            // the row width.
            cell.setVisibility(INVISIBLE);
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.FIT_XY);
            cell.addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT,
                    ListTopBannerView.dp(context, 120)));
            TextView title = new TextView(context);
            title.setSingleLine();
            title.setEllipsize(TextUtils.TruncateAt.END);
            cell.addView(title);
            final int k = i;
            cell.setOnClickListener(v -> {
                if (mListener != null && mInfos[k] != null) {
                    mListener.onItemClicked(mInfos[k]);
                }
            });
            // Width 0 with weight 1 splits the row evenly among the three cells, whatever their
            // content.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(m, 0, m, 0);
            addView(cell, lp);
        }
    }

    public void updateItem(int i, ThemeInfo info, Bitmap bmp) {
        mInfos[i] = info;
        ViewGroup cell = (ViewGroup) getChildAt(i);
        cell.setVisibility(info == null ? INVISIBLE : VISIBLE);
        ((TextView) cell.getChildAt(1)).setText(info == null ? null : info.title);
        // Passing null when info is null clears any cover left behind by an earlier binding of a
        // recycled row.
        ListTopBannerView.setPicture(cover(i), info == null ? null : bmp);
    }

    private ImageView cover(int i) {
        return (ImageView) ((ViewGroup) getChildAt(i)).getChildAt(0);
    }

    private boolean hasCover(int i, String url) {
        return mInfos[i] != null && url != null && url.equals(mInfos[i].cover_url);
    }

    public void setPaddingBottom(int px) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), px);
    }

    public void setOnItemClickListener(ItemClickListener l) {
        mListener = l;
    }

    public boolean checkUrl(String url) {
        for (int i = 0; i < 3; i++) {
            if (hasCover(i, url)) {
                return true;
            }
        }
        return false;
    }

    public void updateBitmapWithUrl(String url, Bitmap bmp) {
        for (int i = 0; i < 3; i++) {
            if (hasCover(i, url)) {
                ListTopBannerView.setPicture(cover(i), bmp);
            }
        }
    }
}
