package com.quadetia.themestore.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadetia.themestore.service.MainService;
import com.quadetia.themestore.utils.Properties;
import com.quadetia.themestore.view.H5Activity;
import com.quadetia.themestore.view.MainActivity;

/**
 * A tap on the app's notification opens its link, or the main screen when it has none. Any other
 * broadcast, such as the one sent at start, makes sure MainService runs.
 */
public class ReceiverCenter extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Properties.CLICK_NOTIFICATION.equals(intent.getAction())) {
            String url = intent.getStringExtra("url");
            Intent open;
            // An empty url counts as none, so a notification without a link opens the main screen.
            if (url != null && url.length() > 0) {
                open = new Intent(context, H5Activity.class);
                open.putExtra("title", intent.getStringExtra("title"));
                open.putExtra("url", url);
            } else {
                open = new Intent(context, MainActivity.class);
            }
            // A receiver's context has no task of its own, so starting an activity from it needs
            // NEW_TASK.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(open);
        } else {
            // Starting a running service only delivers the intent again; it never makes a second
            // service.
            context.startService(new Intent(context, MainService.class));
        }
    }
}
