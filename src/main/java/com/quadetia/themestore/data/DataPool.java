/*
 * Keeps theme lists and banner lists in maps keyed by list type, plus a single models list, and
 * passes the type of whatever was just set to each registered observer. Managers fill it from
 * their load callbacks, and screens read it back by the same type numbers. A set replaces the
 * earlier list under that type wholesale, and a get for a type never set returns null.
 */
package com.quadetia.themestore.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The lists the managers have loaded, each under its list type; set and observed on the main
 * thread.
 */
public class DataPool {

    public interface DataObserver {
        void onChanged(int type);
    }

    private static DataPool sInstance = null;

    private final HashMap<Integer, ArrayList<ThemeInfo>> mThemeInfos = new HashMap<Integer, ArrayList<ThemeInfo>>();

    private final HashMap<Integer, ArrayList<Banner>> mBanners = new HashMap<Integer, ArrayList<Banner>>();

    /**
     * Only one models list exists, and the type given to setModels is not stored with it.
     */
    private ArrayList<ResourceModel> mModels = null;

    private final ArrayList<DataObserver> mObservers = new ArrayList<DataObserver>();

    public static synchronized DataPool getInstance() {
        if (sInstance == null) {
            sInstance = new DataPool();
        }
        return sInstance;
    }

    public ArrayList<ThemeInfo> getThemeInfos(int type) {
        return mThemeInfos.get(type);
    }

    public void setThemeInfos(int type, ArrayList<ThemeInfo> list) {
        mThemeInfos.put(type, list);
        notifyChanged(type);
    }

    public ArrayList<Banner> getBanners(int type) {
        return mBanners.get(type);
    }

    public void setBanners(int type, ArrayList<Banner> list) {
        mBanners.put(type, list);
        notifyChanged(type);
    }

    public ArrayList<ResourceModel> getModels() {
        return mModels;
    }

    public void setModels(int type, ArrayList<ResourceModel> models) {
        mModels = models;
        // The type reaches the observers only; getModels takes none.
        notifyChanged(type);
    }

    public void registerDataObserver(DataObserver observer) {
        // Registering twice still gives one callback per change.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unregisterDataObserver(DataObserver observer) {
        mObservers.remove(observer);
    }

    private void notifyChanged(int type) {
        // Iterates over a copy, so an observer may unregister inside its own onChanged without a
        // ConcurrentModificationException.
        for (DataObserver observer : new ArrayList<DataObserver>(mObservers)) {
            observer.onChanged(type);
        }
    }
}
