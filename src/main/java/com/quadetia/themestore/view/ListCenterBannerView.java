package com.quadetia.themestore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.quadetia.themestore.data.Banner;

public class ListCenterBannerView extends LinearLayout {

    public interface BannerClickListener {
        void onBannerClicked(Banner banner);
    }

    private BannerClickListener mListener;

    public ListCenterBannerView(Context context) {
        super(context);
        int m = ListTopBannerView.dp(context, 4);
        // Two cells of equal width, weight 1 each; they stay INVISIBLE, keeping their space, until
        // a banner is set.
        for (int i = 0; i < 2; i++) {
            ListTopBannerView.Cell cell = new ListTopBannerView.Cell(context,
                    ListTopBannerView.dp(context, 90));
            cell.setVisibility(INVISIBLE);
            cell.setOnClickListener(v -> {
                Banner b = ((ListTopBannerView.Cell) v).getBanner();
                // A tap before a banner is bound, or with no listener, does nothing.
                if (mListener != null && b != null) {
                    mListener.onBannerClicked(b);
                }
            });
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(m, m, m, m);
            addView(cell, lp);
        }
    }

    public void setLeftBanner(Banner b, Bitmap bmp) {
        setBanner(0, b, bmp);
    }

    public void setRightBanner(Banner b, Bitmap bmp) {
        setBanner(1, b, bmp);
    }

    private void setBanner(int i, Banner b, Bitmap bmp) {
        cell(i).bind(b, bmp);
        cell(i).setVisibility(VISIBLE);
    }

    private ListTopBannerView.Cell cell(int i) {
        // Index 0 is left, 1 right; the constructor adds exactly these two children.
        return (ListTopBannerView.Cell) getChildAt(i);
    }

    public void setBannerClickListener(BannerClickListener l) {
        mListener = l;
    }

    public boolean checkUrl(String url) {
        return cell(0).checkUrl(url) || cell(1).checkUrl(url);
    }

    public void updateBitmapWithUrl(String url, Bitmap bmp) {
        cell(0).updateBitmapWithUrl(url, bmp);
        cell(1).updateBitmapWithUrl(url, bmp);
    }
}
