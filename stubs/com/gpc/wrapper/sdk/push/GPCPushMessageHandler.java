/*
 * Small working replacement of GPC's push message handler, which is not served by any registry.
 * It acts on the payload keys "message" (the text) and "url" (opened on a tap, else the game is
 * brought back) and posts one notification with the title, icons and id the app gives.
 */
package com.gpc.wrapper.sdk.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.gpc.operations.OperationsSDK;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

public abstract class GPCPushMessageHandler {
    private final Context context;

    public GPCPushMessageHandler(Context context) {
        this.context = context;
    }

    protected abstract String notificationTitle();

    protected abstract int notificationLargeIcon();

    protected abstract int notificationSmallIcon();

    protected abstract int notificationId();

    protected abstract boolean areNotificationsEnabledInGame();

    public void handle(Map<String, String> data) {
        String message = data.get("message");
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Activity game = UnityPlayer.currentActivity;
        if (game != null && game.hasWindowFocus() && !areNotificationsEnabledInGame()) {
            return;
        }
        generateNotification(context, notificationTitle(), message, data.get("url"),
                game == null ? null : game.getClass());
    }

    protected boolean generateNotification(Context context, String title, String message, String urlStr, Class<?> launchHandlerClass) {
        Intent tap;
        if (!TextUtils.isEmpty(urlStr)) {
            tap = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
        } else if (launchHandlerClass != null) {
            tap = new Intent(context, launchHandlerClass);
        } else {
            tap = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        OperationsSDK.postNotification(context, notificationId(), notificationSmallIcon(),
                notificationLargeIcon(), title, message, tap);
        return true;
    }
}
