/*
 * Small working replacement of GPC's OperationsSDK (not served by any registry): it posts a local
 * notification from the payload keys "title" and "body", with the configured icons.
 */
package com.gpc.operations;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import java.util.Map;

public class OperationsSDK {
    private static final String CHANNEL_ID = "push";
    private static final OperationsSDK INSTANCE = new OperationsSDK();
    private int nextId = 50000;

    public static OperationsSDK sharedInstance() {
        return INSTANCE;
    }

    public synchronized void didReceiveRemoteNotifications(Context context, Map<String, String> data, OperationsSDKNotificationConfig config) {
        String title = data.get("title");
        String body = data.get("body");
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(body)) {
            return;
        }
        Intent tap = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        postNotification(context, nextId++, config.getSmallIcon(), config.getLargeIcon(), title, body, tap);
    }

    /** Posts one notification; GPC's push handler posts through here as well. */
    public static void postNotification(Context context, int id, int smallIcon, int largeIcon, String title, String text, Intent tap) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        if (largeIcon != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
        }
        if (tap != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, id, tap,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }
}
