/*
 * SQLite record of download jobs: one row per URL, with its target path and a done flag.
 * DownloadManager adds a row before each download and marks it done once the file is written.
 * initJobs restarts every row still at done = 0, so a download cut short by a failure or a process
 * exit is tried again.
 */
package com.quadetia.themestore.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDBProvider extends SQLiteOpenHelper {

    public DownloadDBProvider(Context context) {
        // Schema version 1; raising it runs onUpgrade.
        super(context, "downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE jobs (url TEXT PRIMARY KEY, path TEXT NOT NULL, done INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all rows, finished and pending alike.
        db.execSQL("DROP TABLE IF EXISTS jobs");
        onCreate(db);
    }

    public void addJob(String url, String path) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("path", path);
        values.put("done", 0);
        // Re-adding a URL replaces its row, which takes the new path and resets done to 0.
        getWritableDatabase().insertWithOnConflict("jobs", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void setDone(String url) {
        ContentValues values = new ContentValues();
        values.put("done", 1);
        // Has no effect for a URL with no row.
        getWritableDatabase().update("jobs", values, "url = ?", new String[]{url});
    }

    public void initJobs() {
        Cursor c = getReadableDatabase().query("jobs", new String[]{"url", "path"}, "done = ?",
                new String[]{"0"}, null, null, null);
        try {
            while (c.moveToNext()) {
                // Columns 0 and 1 follow the projection order, url then path. start only queues a
                // background task, so the loop does not wait for downloads.
                DownloadManager.getInstance().start(c.getString(0), c.getString(1));
            }
        } finally {
            c.close();
        }
    }
}
