/*
 * Stand-in for the policy dialog library of the phone maker, which no registry serves: the answer
 * of the user to the dialog.
 */
package com.ovvi.privatepolicydialog;

public interface PermissionCallback {
    void agreeAction();

    void disagreeAction();
}
