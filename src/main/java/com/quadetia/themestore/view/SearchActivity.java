/*
 * Builds a one-row search screen in code, a keyword field beside a search button. Pressing the
 * button trims the text and shows a toast when nothing is left; otherwise it opens
 * SearchResultActivity with the keyword as both its title and its code.
 */
package com.quadetia.themestore.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quadetia.themestore.R;

public class SearchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setFitsSystemWindows(true);
        final EditText keyword = new EditText(this);
        keyword.setHint(R.string.search_hint);
        keyword.setSingleLine();
        root.addView(keyword, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button search = new Button(this);
        search.setText(R.string.title_search);
        search.setOnClickListener(v -> {
            String text = keyword.getText().toString().trim();
            if (text.length() == 0) {
                Toast.makeText(this, R.string.search_empty, Toast.LENGTH_SHORT).show();
            } else {
                // No "mode" extra is set, so SearchResultActivity takes code as a theme keyword
                // rather than an album.
                startActivity(new Intent(this, SearchResultActivity.class).putExtra("title", text)
                        .putExtra("code", text));
            }
        });
        root.addView(search);
        setContentView(root);
    }
}
