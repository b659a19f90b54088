package com.quadetia.themestore.manager;

import com.quadetia.themestore.data.DataPool;
import com.quadetia.themestore.data.ResourceModel;
import com.quadetia.themestore.data.ThemeInfo;
import com.quadetia.themestore.utils.AsynTaskManager;
import com.quadetia.themestore.utils.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the home list's shortcut models, and does the loading the other managers share: paged
 * server lists and the files of a local folder.
 */
public class BaseManager {

    public static final int TYPE_MODELS = 40;

    /**
     * Online lists by mtype are kept under TYPE_LIST + mtype.
     */
    public static final int TYPE_LIST = 1000;

    private static BaseManager sInstance = null;

    public static synchronized BaseManager getInstance() {
        if (sInstance == null) {
            sInstance = new BaseManager();
        }
        return sInstance;
    }

    /**
     * Passes a failure on to cb under type; subclasses handle the answer.
     */
    abstract static class Answer implements HttpManager.HttpCallback {
        final int type;
        final ManagerCallback cb;

        Answer(int type, ManagerCallback cb) {
            this.type = type;
            this.cb = cb;
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            if (cb != null) {
                cb.onFailure(type, t, errorNo, strMsg);
            }
        }
    }

    /**
     * The models of the wallpaper, font and ringtone sections switch them to their web page when
     * they carry a url.
     */
    public void loadModel(ManagerCallback cb) {
        HttpManager.getInstance().get("models", new HashMap<String, String>(), new Answer(TYPE_MODELS, cb) {
            @Override
            public void onSuccess(JSONObject json) {
                JSONArray array = json.optJSONArray("list");
                ArrayList<ResourceModel> models = new ArrayList<ResourceModel>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    ResourceModel m = ResourceModel.fromJsonObject(array.optJSONObject(i));
                    boolean h5 = m.url.length() > 0;
                    if (m.type.equals("wallpapers")) {
                        Properties.IS_WALLPAPER_H5 = h5;
                        Properties.WALLPAPER_H5_URL = h5 ? m.url : Properties.WALLPAPER_H5_URL;
                    } else if (m.type.equals("fonts")) {
                        Properties.IS_FONT_H5 = h5;
                        Properties.FONT_H5_URL = h5 ? m.url : Properties.FONT_H5_URL;
                    } else if (m.type.equals("ringtones")) {
                        Properties.IS_RINGTONE_H5 = h5;
                        Properties.RINGTONE_H5_URL = h5 ? m.url : Properties.RINGTONE_H5_URL;
                    }
                    models.add(m);
                }
                DataPool.getInstance().setModels(TYPE_MODELS, models);
                cb.onSuccess(TYPE_MODELS, 1, models.size(), true);
            }
        });
    }

    /**
     * Page 1 of the online items of mtype, kept under TYPE_LIST + mtype.
     */
    public void loadList(int mtype, ManagerCallback cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtype", "" + mtype);
        loadPage("themes", params, TYPE_LIST + mtype, 1, cb);
    }

    /**
     * Page 1 replaces the list kept under type, later pages are appended to it.
     */
    void loadPage(String path, Map<String, String> params, final int type, final int page, ManagerCallback cb) {
        params.put("page", "" + page);
        HttpManager.getInstance().get(path, params, new Answer(type, cb) {
            @Override
            public void onSuccess(JSONObject json) {
                ArrayList<ThemeInfo> list = ThemeInfo.fromJsonArray(json.optJSONArray("list"));
                if (page == 1) {
                    DataPool.getInstance().setThemeInfos(type, list);
                } else {
                    DataPool.getInstance().addThemeInfos(type, list);
                }
                cb.onSuccess(type, page, list.size(), json.optBoolean("end", true));
            }
        });
    }

    /**
     * The files of dir, by name, as items whose url is the file's path.
     */
    void loadLocalFiles(final String dir, final int type, final ManagerCallback cb) {
        AsynTaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File[] files = new File(dir).listFiles();
                final ArrayList<ThemeInfo> list = new ArrayList<ThemeInfo>();
                if (files != null) {
                    Arrays.sort(files);
                    for (File f : files) {
                        if (f.isFile()) {
                            ThemeInfo info = new ThemeInfo();
                            info.uid = f.getName();
                            info.title = f.getName().replaceFirst("\\.[^.]*$", "");
                            info.url = f.getAbsolutePath();
                            list.add(info);
                        }
                    }
                }
                AsynTaskManager.getInstance().postToMain(new Runnable() {
                    @Override
                    public void run() {
                        DataPool.getInstance().setThemeInfos(type, list);
                        cb.onSuccess(type, 1, list.size(), true);
                    }
                });
            }
        });
    }
}
