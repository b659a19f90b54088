/*
 * Stand-in for the sign-in of the AlphaGoE channels, which is not rebuilt here: it says so, and
 * its button closes it.
 */
package com.quadetia.themestore.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.quadetia.themestore.R;

public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button close = new Button(this);
        close.setText(R.string.close);
        close.setOnClickListener(v -> finish());
        ListScreenActivity.column(this, getString(R.string.login_unavailable)).addView(close);
    }
}
