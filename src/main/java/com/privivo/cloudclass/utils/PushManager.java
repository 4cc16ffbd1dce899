/*
 * Registers the notification channel named CHANNEL_ID once at startup, with the app name as its
 * visible name and default importance.
 */
package com.privivo.cloudclass.utils;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.privivo.cloudclass.R;

/**
 * Prepares the notification channel that pushed messages are shown in (Android 8 and later).
 */
public class PushManager {

    public static final String CHANNEL_ID = "push";

    public static void init(Application application) {
        // NotificationChannel and createNotificationChannel exist only from API 26; older systems
        // need no channel, so nothing is done there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) application.getSystemService(Application.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    application.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
