/*
 * Loads lists from the server or from disk, stores them in DataPool under an int list type and
 * reports through ManagerCallback. Answer binds a list type to the caller's callback, so HTTP
 * failures reach the caller with that type, and each load supplies its own onSuccess. Online lists
 * go under TYPE_LIST + mtype (mtype 3 gives 1003). Models go under TYPE_MODELS, and a folder of
 * local files goes under the type the caller passes.
 */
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

public class BaseManager {

    public static final int TYPE_MODELS = 40;

    public static final int TYPE_LIST = 1000;

    private static BaseManager sInstance = null;

    public static synchronized BaseManager getInstance() {
        if (sInstance == null) {
            sInstance = new BaseManager();
        }
        return sInstance;
    }

    /**
     * BusinessManager uses it too. Subclasses write onSuccess; failures share this forwarding.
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
            cb.onFailure(type, t, errorNo, strMsg);
        }
    }

    /**
     * The models of the wallpaper, font and ringtone sections switch them to their web page when
     * they carry a url.
     */
    public void loadModel(ManagerCallback cb) {
        HttpManager.getInstance().get("models", new Answer(TYPE_MODELS, cb) {
            @Override
            public void onSuccess(JSONObject json) {
                JSONArray array = json.optJSONArray("list");
                ArrayList<ResourceModel> models = new ArrayList<ResourceModel>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    ResourceModel m = ResourceModel.fromJsonObject(array.optJSONObject(i));
                    // Only a model with a nonempty url sets a flag. The flags are never cleared
                    // here, so a later load without a url leaves an earlier switch in place.
                    if (m.url.length() > 0 && m.type.equals("wallpapers")) {
                        Properties.IS_WALLPAPER_H5 = true;
                        Properties.WALLPAPER_H5_URL = m.url;
                    } else if (m.url.length() > 0 && m.type.equals("fonts")) {
                        Properties.IS_FONT_H5 = true;
                        Properties.FONT_H5_URL = m.url;
                    } else if (m.url.length() > 0 && m.type.equals("ringtones")) {
                        Properties.IS_RINGTONE_H5 = true;
                        Properties.RINGTONE_H5_URL = m.url;
                    }
                    // Every model is kept, whether or not it switched a section.
                    models.add(m);
                }
                DataPool.getInstance().setModels(TYPE_MODELS, models);
                cb.onSuccess(TYPE_MODELS, 1, models.size(), true);
            }
        });
    }

    public void loadList(int mtype, ManagerCallback cb) {
        // Always page 1. Example: mtype 3 queries mtype=3&page=1 and stores the result under type
        // 1003.
        loadPage("themes", TYPE_LIST + mtype, 1, cb, "mtype", "" + mtype);
    }

    /**
     * Page 1 replaces the list kept under type, later pages are appended to it.
     */
    void loadPage(String path, final int type, final int page, ManagerCallback cb, String... params) {
        // Appends the page pair after the caller's pairs. Example: ("mtype", "3") and page 2 give
        // ("mtype", "3", "page", "2").
        String[] all = Arrays.copyOf(params, params.length + 2);
        all[params.length] = "page";
        all[params.length + 1] = "" + page;
        HttpManager.getInstance().get(path, new Answer(type, cb) {
            @Override
            public void onSuccess(JSONObject json) {
                ArrayList<ThemeInfo> list = ThemeInfo.fromJsonArray(json.optJSONArray("list"));
                // Counts only this page's items, taken before any merge.
                int num = list.size();
                if (page > 1) {
                    // Earlier pages go first, which expects page 1 to be stored under type
                    // already.
                    list.addAll(0, DataPool.getInstance().getThemeInfos(type));
                }
                DataPool.getInstance().setThemeInfos(type, list);
                // end defaults to true when the server leaves it out, telling the caller there are
                // no more pages.
                cb.onSuccess(type, page, num, json.optBoolean("end", true));
            }
        }, all);
    }

    void loadLocalFiles(final String dir, final int type, final ManagerCallback cb) {
        AsynTaskManager.getInstance().execute(() -> {
            // listFiles gives null for a missing folder or a non-folder path, which yields an
            // empty list.
            File[] files = new File(dir).listFiles();
            ArrayList<ThemeInfo> list = new ArrayList<ThemeInfo>();
            // Sorts in place by File ordering, that is by path name.
            Arrays.sort(files == null ? new File[0] : files);
            for (int i = 0; files != null && i < files.length; i++) {
                ThemeInfo info = new ThemeInfo();
                info.uid = files[i].getName();
                // Strips the last extension: "Ocean.ttf" gives "Ocean", "a.b.ttf" gives "a.b", and
                // a name with no dot is unchanged.
                info.title = files[i].getName().replaceFirst("\\.[^.]*$", "");
                // A local absolute path, not a web address.
                info.url = files[i].getAbsolutePath();
                list.add(info);
            }
            return list;
        }, (list, e) -> {
            DataPool.getInstance().setThemeInfos(type, list);
            cb.onSuccess(type, 1, list.size(), true);
        });
    }
}
