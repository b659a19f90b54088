package com.quadetia.themestore.view;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class ListPromptView extends TextView {

    public ListPromptView(Context context) {
        super(context);
        // 8 dp on every side, converted to pixels; the text size 16 is in sp.
        int p = ListTopBannerView.dp(context, 8);
        setPadding(p, p, p, p);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(16);
    }

    public void setPromptText(int resId) {
        setText(resId);
    }
}
