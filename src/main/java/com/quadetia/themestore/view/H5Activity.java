package com.quadetia.themestore.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class H5Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        // A plain WebViewClient keeps link taps inside this WebView rather than handing them to a
        // browser.
        web.setWebViewClient(new WebViewClient());
        ListScreenActivity.column(this, getIntent().getStringExtra("title")).addView(web);
        web.loadUrl(getIntent().getStringExtra("url"));
    }
}
