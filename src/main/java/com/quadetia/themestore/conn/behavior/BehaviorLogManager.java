/*
 * Turns behavior and device entries into JSON lines and ships them to the server's behavior
 * endpoint. add queues each line in mPending, and once a context is set every add flushes the
 * queue to the file by re-entering setApplicationContext. upload reads the file, wraps its lines
 * with the DeviceInfo and DeviceInfo2 snapshots and posts them. On success it drops as many
 * leading lines as it sent.
 */
package com.quadetia.themestore.conn.behavior;

import android.content.Context;

import com.quadetia.themestore.manager.HttpManager;
import com.quadetia.themestore.utils.LogEx;
import com.quadetia.themestore.utils.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The behavior log. Entries wait in memory until a context is set, then in a file under
 * Properties.BEHAVIOR_PATH, one JSON object a line, until an upload has delivered them.
 */
public class BehaviorLogManager {

    private static BehaviorLogManager sInstance = null;

    private Context mContext = null;

    /**
     * Serialized entries not yet written to the file, in the order they were added.
     */
    private final ArrayList<String> mPending = new ArrayList<String>();

    private final File mLog = new File(Properties.BEHAVIOR_PATH, "behavior.log");

    public static synchronized BehaviorLogManager getInstance() {
        if (sInstance == null) {
            sInstance = new BehaviorLogManager();
        }
        return sInstance;
    }

    public synchronized void setApplicationContext(Context context) {
        // Appends the queued lines in order, then clears them. Both steps run under the lock, so
        // no line added between them is lost. add reuses this method as its flush.
        mContext = context;
        write(mPending, StandardOpenOption.APPEND);
        mPending.clear();
    }

    public void addBehaviorEx(BehaviorEx behavior) {
        try {
            // The time comes from when the BehaviorEx was built, not from when it is logged.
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

    /**
     * This call and setApplicationContext lock the same monitor, and Java locks are reentrant, so
     * the nested call does not block.
     */
    private synchronized void add(JSONObject entry) {
        mPending.add(entry.toString());
        if (mContext != null) {
            setApplicationContext(mContext);
        }
    }

    private void write(List<String> lines, StandardOpenOption mode) {
        try {
            // CREATE makes the file when it is absent. With APPEND the lines go to its end, and
            // with TRUNCATE_EXISTING they replace its contents.
            mLog.getParentFile().mkdirs();
            Files.write(mLog.toPath(), lines, StandardOpenOption.CREATE, StandardOpenOption.WRITE, mode);
        } catch (IOException e) {
            LogEx.d("behavior log not written: " + e);
        }
    }

    /**
     * A missing or unreadable file counts as empty, so upload returns early.
     */
    private synchronized List<String> readLines() {
        try {
            return Files.readAllLines(mLog.toPath());
        } catch (IOException e) {
            return new ArrayList<String>();
        }
    }

    /**
     * Sends the entries logged so far with the device info under tag. Entries logged meanwhile
     * stay for the next upload; on failure all stay.
     */
    public void upload(String tag) {
        // Before a context is set nothing has reached the file, so nothing is sent.
        final List<String> lines = mContext == null ? new ArrayList<String>() : readLines();
        if (lines.isEmpty()) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            JSONArray entries = new JSONArray();
            for (String line : lines) {
                // One line that does not parse aborts the whole upload and leaves the file as it
                // was.
                entries.put(new JSONObject(line));
            }
            body.put("tag", tag).put("device", DeviceInfo.sJson).put("entries", entries)
                    .put("device2", DeviceInfo2.sCurrent == null ? null : DeviceInfo2.sCurrent.mJson);
        } catch (Exception e) {
            LogEx.d("behavior log unreadable: " + e);
            return;
        }
        HttpManager.getInstance().post("behavior", body.toString(), new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                synchronized (BehaviorLogManager.this) {
                    // Drops only the lines that were sent. Example: 5 lines sent and 2 appended
                    // meanwhile gives 7 now, and subList(5, 7) keeps the 2 new ones. If the file
                    // now holds only 3, min gives subList(3, 3) and the file is emptied.
                    List<String> now = readLines();
                    write(now.subList(Math.min(lines.size(), now.size()), now.size()),
                            StandardOpenOption.TRUNCATE_EXISTING);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // The file is untouched, so the next poll sends these lines again.
                LogEx.d("behavior upload failed, kept: " + strMsg);
            }
        });
    }
}
