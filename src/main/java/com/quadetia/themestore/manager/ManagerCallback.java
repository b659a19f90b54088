package com.quadetia.themestore.manager;

/**
 * A load's result, on the main thread: type is its list type in DataPool, num how many items the
 * page brought, end whether it was the last.
 */
public interface ManagerCallback {
    void onSuccess(int type, int page, int num, boolean end);

    /**
     * The failure of a load; type is the list type that was asked for.
     */
    void onFailure(int type, Throwable t, int errorNo, String strMsg);
}
