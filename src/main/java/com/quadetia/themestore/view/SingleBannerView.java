/*
 * A banner strip that holds at most one banner, 90 dp high: each addTopBanner clears the current
 * cell first, so setAutoFlipBanner never starts flipping.
 */
package com.quadetia.themestore.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.quadetia.themestore.data.Banner;

public class SingleBannerView extends ListTopBannerView {

    public SingleBannerView(Context context) {
        super(context);
    }

    @Override
    protected int cellHeight() {
        return dp(getContext(), 90);
    }

    @Override
    public void addTopBanner(Banner b, Bitmap bmp) {
        cleanTopBanner();
        super.addTopBanner(b, bmp);
    }
}
