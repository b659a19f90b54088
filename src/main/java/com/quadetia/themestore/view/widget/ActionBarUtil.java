package com.quadetia.themestore.view.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.quadetia.themestore.database.SharedPreferencesCenter;

public class ActionBarUtil {

    /**
     * Whether an accepted prompt is remembered (preference "prompt"); set by the prompt's checkbox.
     */
    public static boolean PromptFrist = true;

    /**
     * The first-run prompt: accepting runs onAccept, quitting runs onQuit, or closes the app when
     * that is null.
     */
    public static void setPrompt(final Activity activity, String quit, String accept, String title, String message,
                                 String checkboxTitle, final Runnable onQuit, final Runnable onAccept) {
        CheckBox remember = new CheckBox(activity);
        remember.setText(checkboxTitle);
        // The checkbox starts from PromptFrist and writes back to it, so the choice stays in
        // effect after this dialog for the rest of the process.
        remember.setChecked(PromptFrist);
        remember.setOnCheckedChangeListener((button, checked) -> PromptFrist = checked);
        // Not cancelable, so back or an outside touch cannot dismiss it; one of the two buttons
        // must be pressed.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setView(remember).setCancelable(false)
                .setPositiveButton(accept, (dialog, which) -> {
                    // "prompt" is written only while the box is checked. Unchecked, nothing is
                    // stored.
                    if (PromptFrist) {
                        SharedPreferencesCenter.getInstance().getSharedPreferences().edit()
                                .putBoolean("prompt", true).commit();
                    }
                    // onAccept is run without a null check, so it must not be null.
                    onAccept.run();
                })
                .setNegativeButton(quit, (dialog, which) -> {
                    if (onQuit != null) {
                        onQuit.run();
                    } else {
                        activity.finish();
                    }
                }).show();
    }

    /**
     * A confirmation whose buttons, OK and Cancel, both go to listener.
     */
    public static void setDeleteConfirm(Activity activity, String title, String message,
                                        DialogInterface.OnClickListener listener) {
        // Both buttons share one listener, which tells them apart by which: BUTTON_POSITIVE or
        // BUTTON_NEGATIVE.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener).show();
    }
}
