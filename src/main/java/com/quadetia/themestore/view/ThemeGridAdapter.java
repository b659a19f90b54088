/*
 * Feeds a ListView with MainListItemView rows, three ThemeInfo items to a row, and loads their
 * covers through BitmapUtil. getView binds a row from the item list and asks for each cover
 * asynchronously. When a load finishes, onImageLoadSuccess hands the bitmap to every visible row,
 * and each row places it only in slots whose cover_url matches. isNeedToDecode answers true only
 * while some visible row still shows that URL.
 */
package com.quadetia.themestore.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quadetia.themestore.data.ThemeInfo;
import com.quadetia.themestore.utils.AsynTaskManager;
import com.quadetia.themestore.utils.BitmapUtil;
import com.quadetia.themestore.utils.LogEx;

import java.util.ArrayList;

public class ThemeGridAdapter extends BaseAdapter implements AsynTaskManager.ImageLoadCallBack {

    private final ListView mListView;

    private final MainListItemView.ItemClickListener mListener;

    private ArrayList<ThemeInfo> mItems = new ArrayList<ThemeInfo>();

    public ThemeGridAdapter(ListView listView, MainListItemView.ItemClickListener listener) {
        mListView = listView;
        mListener = listener;
    }

    public void setItems(ArrayList<ThemeInfo> items) {
        // A null list is replaced by an empty one, so getCount and getView never see null.
        mItems = items == null ? new ArrayList<ThemeInfo>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up to whole rows: 7 items give (7 + 2) / 3 = 3 rows, and the third row shows item
        // 6 beside two hidden cells.
        return (mItems.size() + 2) / 3;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MainListItemView view = (MainListItemView) convertView;
        if (view == null) {
            view = new MainListItemView(parent.getContext());
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            view.setOnItemClickListener(mListener);
        }
        // All three slots are rebound on every call, because a recycled convertView still holds
        // the items of its earlier row.
        for (int i = 0; i < 3; i++) {
            // Row 2 covers items 6, 7 and 8; an index past the end binds null, which hides that
            // cell.
            int index = position * 3 + i;
            ThemeInfo info = index < mItems.size() ? mItems.get(index) : null;
            view.updateItem(i, info, info == null ? null : BitmapUtil.getInstance().getBitmapAsync(info.cover_url, this));
        }
        return view;
    }

    @Override
    public void onImageLoadSuccess(String imageUrl, Bitmap bitmap) {
        for (int i = 0; i < mListView.getChildCount(); i++) {
            ((MainListItemView) mListView.getChildAt(i)).updateBitmapWithUrl(imageUrl, bitmap);
        }
    }

    @Override
    public void onImageLoadFailed(String imageUrl, String reason) {
        LogEx.d("no cover " + imageUrl + ": " + reason);
    }

    @Override
    public String getCaller() {
        return toString();
    }

    @Override
    public boolean isNeedToDecode(String imageUrl) {
        for (int i = 0; i < mListView.getChildCount(); i++) {
            if (((MainListItemView) mListView.getChildAt(i)).checkUrl(imageUrl)) {
                return true;
            }
        }
        return false;
    }
}
