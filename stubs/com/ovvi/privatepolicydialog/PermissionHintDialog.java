/*
 * Stand-in for the policy dialog library of the phone maker, which no registry serves: a plain
 * dialog whose two buttons call back.
 */
package com.ovvi.privatepolicydialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.quadetia.themestore.R;

public class PermissionHintDialog {

    private final AlertDialog mDialog;

    public PermissionHintDialog(Activity activity, final PermissionCallback callback) {
        mDialog = new AlertDialog.Builder(activity).setMessage(R.string.privacy_policy).setCancelable(false)
                .setPositiveButton(R.string.agree, (dialog, which) -> callback.agreeAction())
                .setNegativeButton(R.string.disagree, (dialog, which) -> callback.disagreeAction()).create();
    }

    public void show() {
        mDialog.show();
    }
}
