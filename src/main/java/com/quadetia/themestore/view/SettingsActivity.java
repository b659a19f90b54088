/*
 * Personal screen with two entries, local themes and local wallpapers. Each opens its list screen
 * with the "islocal" extra set to true, which ThemeActivity and WallpaperActivity read so that
 * they load installed items instead of online ones.
 */
package com.quadetia.themestore.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadetia.themestore.R;
import com.quadetia.themestore.view.theme.ThemeActivity;
import com.quadetia.themestore.view.wallpaper.WallpaperActivity;

public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = ListScreenActivity.column(this, getString(R.string.title_personal));
        root.addView(entry(R.string.title_local_theme, ThemeActivity.class));
        root.addView(entry(R.string.title_local_wallpaper, WallpaperActivity.class));
    }

    private TextView entry(int textRes, final Class<?> screen) {
        TextView entry = ListScreenActivity.line(this, getString(textRes));
        // The target screen class is passed in, so this one helper serves both entries.
        entry.setOnClickListener(v -> startActivity(new Intent(this, screen).putExtra("islocal", true)));
        return entry;
    }
}
