package com.quadetia.themestore.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A web page: extra "url" under the title in extra "title".
 */
public class H5Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setFitsSystemWindows(true);
        TextView title = ListScreenActivity.title(this);
        title.setText(getIntent().getStringExtra("title"));
        root.addView(title);
        WebView web = new WebView(this);
        web.setWebViewClient(new WebViewClient());
        root.addView(web);
        setContentView(root);
        web.loadUrl(getIntent().getStringExtra("url"));
    }
}
