/*
 * Sends GET and POST requests on an AsynTaskManager task and hands the parsed JSON object or the
 * error to an HttpCallback. fetch instead blocks and returns raw bytes. Every GET carries the
 * entries of mAjaxParams, starting with the channel read when the singleton is built, followed by
 * the caller's pairs. A status outside 2xx becomes an HttpError whose message holds the response
 * body.
 */
package com.quadetia.themestore.manager;

import android.net.Uri;

import com.quadetia.themestore.R;
import com.quadetia.themestore.WrapperImpl;
import com.quadetia.themestore.utils.AsynTaskManager;
import com.quadetia.themestore.utils.Utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The store server at setting server_url. Answers come on the main thread; errorNo is the HTTP
 * status, or -1 when the server could not be reached.
 */
public class HttpManager {

    public interface HttpCallback {
        void onSuccess(JSONObject json);

        void onFailure(Throwable t, int errorNo, String strMsg);
    }

    public static class HttpError extends IOException {
        /**
         * The HTTP status that was received.
         */
        public final int code;

        public HttpError(int code, String msg) {
            super("HTTP " + code + ": " + msg);
            this.code = code;
        }
    }

    private static HttpManager sInstance = null;

    /**
     * A concurrent map, so entries can change on any thread while a request iterates it, without a
     * ConcurrentModificationException.
     */
    public final Map<String, String> mAjaxParams = new ConcurrentHashMap<String, String>();

    private HttpManager() {
        // The channel is read once, so a later change of the setting does not reach requests
        // unless this entry is updated.
        mAjaxParams.put("channel", WrapperImpl.getInstance().getChannel());
    }

    public static synchronized HttpManager getInstance() {
        if (sInstance == null) {
            sInstance = new HttpManager();
        }
        return sInstance;
    }

    public void get(String path, HttpCallback cb, String... params) {
        // The path is appended directly to the setting's text, with no separator added.
        Uri.Builder b = Uri.parse(Utils.getSetting("server_url", R.string.server_url) + path).buildUpon();
        for (Map.Entry<String, String> e : mAjaxParams.entrySet()) {
            b.appendQueryParameter(e.getKey(), e.getValue());
        }
        // params must come as key, value pairs; an odd count fails at params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            b.appendQueryParameter(params[i], params[i + 1]);
        }
        request(b.build().toString(), null, cb);
    }

    public void post(String path, String body, HttpCallback cb) {
        request(Utils.getSetting("server_url", R.string.server_url) + path, body, cb);
    }

    private void request(final String url, final String body, final HttpCallback cb) {
        // Decodes as UTF-8. A body that is not a JSON object throws JSONException, which reaches
        // onFailure with errorNo -1.
        AsynTaskManager.getInstance().execute(() -> new JSONObject(new String(send(url, body), "UTF-8")),
                (json, e) -> {
                    if (e == null) {
                        cb.onSuccess(json);
                    } else {
                        // Example: a 404 gives errorNo 404, while a timeout or a parse error gives
                        // -1.
                        cb.onFailure(e, e instanceof HttpError ? ((HttpError) e).code : -1, e.getMessage());
                    }
                });
    }

    public byte[] fetch(String url) throws IOException {
        return send(url, null);
    }

    private byte[] send(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Timeouts in milliseconds: 10 seconds to connect, 20 seconds to read.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        try {
            if (body != null) {
                // Setting doOutput makes HttpURLConnection send a POST.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                conn.getOutputStream().write(body.getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            // A status of 400 or more is read from the error stream, which can be null; the loop
            // then reads nothing.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                data.write(buf, 0, n);
            }
            // Example: a 304 is read from the input stream but is still thrown as HttpError,
            // because only 2xx counts as success.
            if (code / 100 != 2) {
                throw new HttpError(code, data.toString("UTF-8"));
            }
            return data.toByteArray();
        } finally {
            // Runs whether the body was returned or an error was thrown.
            conn.disconnect();
        }
    }
}
