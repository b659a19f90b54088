package com.quadetia.themestore.conn.behavior;

import android.content.Context;

import com.quadetia.themestore.manager.HttpManager;
import com.quadetia.themestore.utils.AsynTaskManager;
import com.quadetia.themestore.utils.LogEx;
import com.quadetia.themestore.utils.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The behavior log. Entries wait in memory until a context is set, then in a file under
 * Properties.BEHAVIOR_PATH, one JSON object a line, until an upload has delivered them.
 */
public class BehaviorLogManager {

    private static BehaviorLogManager sInstance = null;

    private Context mContext = null;

    private final ArrayList<JSONObject> mPending = new ArrayList<JSONObject>();

    public static synchronized BehaviorLogManager getInstance() {
        if (sInstance == null) {
            sInstance = new BehaviorLogManager();
        }
        return sInstance;
    }

    public synchronized void setApplicationContext(Context context) {
        mContext = context;
        for (JSONObject entry : mPending) {
            append(entry);
        }
        mPending.clear();
    }

    public void addBehaviorEx(BehaviorEx behavior) {
        try {
            add(behavior.toJson());
        } catch (Exception e) {
            LogEx.d("behavior not kept: " + e);
        }
    }

    /**
     * Keeps a record of the device in the log.
     */
    public void deviceInfo2Behavior(DeviceInfo2 info) {
        try {
            add(new JSONObject().put("device", info.toJson()));
        } catch (Exception e) {
            LogEx.d("device record not kept: " + e);
        }
    }

    private synchronized void add(JSONObject entry) {
        if (mContext == null) {
            mPending.add(entry);
        } else {
            append(entry);
        }
    }

    private File getLogFile() {
        return new File(Properties.BEHAVIOR_PATH, "behavior.log");
    }

    private void append(JSONObject entry) {
        File file = getLogFile();
        file.getParentFile().mkdirs();
        try {
            FileWriter out = new FileWriter(file, true);
            out.write(entry.toString() + "\n");
            out.close();
        } catch (IOException e) {
            LogEx.d("behavior not written: " + e);
        }
    }

    private synchronized List<String> readLines() {
        ArrayList<String> lines = new ArrayList<String>();
        try {
            BufferedReader in = new BufferedReader(new FileReader(getLogFile()));
            for (String line; (line = in.readLine()) != null; ) {
                lines.add(line);
            }
            in.close();
        } catch (IOException e) {
            LogEx.d("no behavior log: " + e);
        }
        return lines;
    }

    /**
     * Sends the entries logged so far with the device info under tag. Entries logged meanwhile
     * stay for the next upload; on failure all stay.
     */
    public void upload(final String tag) {
        if (mContext == null) {
            return;
        }
        final List<String> lines = readLines();
        if (lines.isEmpty()) {
            return;
        }
        String body;
        try {
            JSONArray entries = new JSONArray();
            for (String line : lines) {
                entries.put(new JSONObject(line));
            }
            DeviceInfo2 device2 = DeviceInfo2.getCurrent();
            body = new JSONObject().put("tag", tag).put("device", DeviceInfo.toJson())
                    .put("device2", device2 == null ? null : device2.toJson()).put("entries", entries).toString();
        } catch (Exception e) {
            LogEx.d("behavior log unreadable: " + e);
            return;
        }
        HttpManager.getInstance().post("behavior", body, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                removeSent(lines.size());
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                LogEx.d("behavior upload failed, kept: " + strMsg);
            }
        });
    }

    private synchronized void removeSent(int count) {
        List<String> lines = readLines();
        try {
            FileWriter out = new FileWriter(getLogFile());
            for (String line : lines.subList(Math.min(count, lines.size()), lines.size())) {
                out.write(line + "\n");
            }
            out.close();
        } catch (IOException e) {
            LogEx.d("behavior log not trimmed: " + e);
        }
    }
}
