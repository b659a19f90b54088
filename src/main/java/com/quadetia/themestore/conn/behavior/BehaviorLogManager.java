package com.quadetia.themestore.conn.behavior;

import android.content.Context;

import com.quadetia.themestore.manager.HttpManager;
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
            write(entry + "\n", true);
        }
        mPending.clear();
    }

    public void addBehaviorEx(BehaviorEx behavior) {
        try {
            add(new JSONObject().put("code", behavior.code).put("value", behavior.value).put("time", behavior.time));
        } catch (Exception e) {
            LogEx.d("behavior not kept: " + e);
        }
    }

    public void deviceInfo2Behavior(DeviceInfo2 info) {
        try {
            add(new JSONObject().put("device", info.mJson));
        } catch (Exception e) {
            LogEx.d("device record not kept: " + e);
        }
    }

    private synchronized void add(JSONObject entry) {
        if (mContext == null) {
            mPending.add(entry);
        } else {
            write(entry + "\n", true);
        }
    }

    private File getLogFile() {
        return new File(Properties.BEHAVIOR_PATH, "behavior.log");
    }

    private void write(String text, boolean append) {
        getLogFile().getParentFile().mkdirs();
        try {
            FileWriter out = new FileWriter(getLogFile(), append);
            out.write(text);
            out.close();
        } catch (IOException e) {
            LogEx.d("behavior log not written: " + e);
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
    public void upload(String tag) {
        final List<String> lines = mContext == null ? new ArrayList<String>() : readLines();
        if (lines.isEmpty()) {
            return;
        }
        String body;
        try {
            JSONArray entries = new JSONArray();
            for (String line : lines) {
                entries.put(new JSONObject(line));
            }
            body = new JSONObject().put("tag", tag).put("device", DeviceInfo.sJson)
                    .put("device2", DeviceInfo2.sCurrent == null ? null : DeviceInfo2.sCurrent.mJson)
                    .put("entries", entries).toString();
        } catch (Exception e) {
            LogEx.d("behavior log unreadable: " + e);
            return;
        }
        HttpManager.getInstance().post("behavior", body, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                synchronized (BehaviorLogManager.this) {
                    List<String> now = readLines();
                    StringBuilder rest = new StringBuilder();
                    for (String line : now.subList(Math.min(lines.size(), now.size()), now.size())) {
                        rest.append(line).append('\n');
                    }
                    write(rest.toString(), false);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                LogEx.d("behavior upload failed, kept: " + strMsg);
            }
        });
    }
}
