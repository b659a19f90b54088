package com.quadetia.themestore.manager;

/**
 * The result of a manager's load, on the main thread. type is the list type the data is kept
 * under in DataPool; num is how many items this page brought and end whether it was the last.
 */
public interface ManagerCallback {
    void onSuccess(int type, int page, int num, boolean end);

    void onFailure(int type, Throwable t, int errorNo, String strMsg);
}
