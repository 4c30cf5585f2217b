/*
 * Handles Firebase Cloud Messaging for the Unity app on top of the wrapper SDK's messaging
 * service. onCreate looks up the notification icon and title resources by name once, and it logs
 * each one it cannot find. onNewToken passes each new push token to AppsFlyer for uninstall
 * tracking. onMessageReceived forwards custom data keys to a Unity object named GoogleSdk. Unless
 * the message is a broadcast or an AppsFlyer uninstall ping, it then lets the parent service and
 * the operations SDK handle the notification. getGPCPushMessageHandler gives the wrapper's handler
 * the resources found here and a random notification ID.
 */
package com.syvitia.sdk.unity;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.RemoteMessage;
import com.gpc.operations.OperationsSDK;
import com.gpc.operations.OperationsSDKNotificationConfig;
import com.gpc.wrapper.sdk.push.GPCFCMMessagingService;
import com.gpc.wrapper.sdk.push.GPCPushMessageHandler;
import com.unity3d.player.UnityPlayer;

import java.util.Random;

public class MyFirebaseMessagingService extends GPCFCMMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    public static final String ACTION_TSH_NOTIFICATION = "ACTION_TSH_NOTIFICATION";

    /**
     * These resource IDs are set in onCreate. A value of 0 means the resource was not found, and 0
     * is then passed on to the notification config and the handler.
     */
    private int notificationSmallIconResourceId;
    private int notificationLargeIconResourceId;
    private int notificationTitleResourceId;

    @Override
    public void onCreate() {
        String appPackageName = getBaseContext().getPackageName();
        Resources res = getBaseContext().getResources();
        notificationSmallIconResourceId = res.getIdentifier("notification_small_icon", "drawable", appPackageName);
        notificationLargeIconResourceId = res.getIdentifier("notification_large_icon", "drawable", appPackageName);
        int appNameId = res.getIdentifier("igg_sdk_app_name_key", "string", appPackageName);
        if (appNameId == 0) {
            Log.e(TAG, "app name resource id no found!");
        }
        String appName = appNameId == 0 ? "" : getApplicationContext().getResources().getString(appNameId);
        // The string stored under igg_sdk_app_name_key is itself used as the name of the title
        // resource. For example, if that string holds "push_title", the title becomes the string
        // resource named push_title.
        notificationTitleResourceId = res.getIdentifier(appName, "string", appPackageName);

        if (notificationLargeIconResourceId == 0) {
            Log.e(TAG, "notification large resource id no found!");
        }
        if (notificationSmallIconResourceId == 0) {
            Log.e(TAG, "notification small resource id no found!");
        }
        if (notificationTitleResourceId == 0) {
            Log.e(TAG, "notification title resource id no found!");
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // data 负载
        if (remoteMessage.getData().containsKey("tshmsg")) {
            // 发送消息给Unity层
            UnityPlayer.UnitySendMessage("GoogleSdk", "ReceiveTSHMsg", remoteMessage.getData().get("tshmsg"));
        }

        // A broadcast needs both keys, but only the broadcast value reaches Unity. Returning here
        // stops any local notification, whereas a tshmsg key handled above does not stop
        // processing.
        if (remoteMessage.getData().containsKey("broadcast")
                && remoteMessage.getData().containsKey("msg")) {
            String iggid = remoteMessage.getData().get("broadcast");
            UnityPlayer.UnitySendMessage("GoogleSdk", "ReceiveBroadcast", iggid);
            return;
        }
        // 判断是否为Appsflyer Uninstall跟踪消息
        if (remoteMessage.getData().containsKey("af-uinstall-tracking")) {
            // Uninstall-tracking pings stay silent, so neither the parent nor the operations SDK
            // sees them.
            return;
        }
        // The parent service handles the message first, and then the operations SDK receives the
        // same data map.
        super.onMessageReceived(remoteMessage);
        // 对推送下来的 data 负载消息进行本地消息推送
        OperationsSDKNotificationConfig config = new OperationsSDKNotificationConfig();
        // These icon IDs are 0 if onCreate did not find the drawables.
        config.setSmallIcon(notificationSmallIconResourceId);
        config.setLargeIcon(notificationLargeIconResourceId);
        OperationsSDK.sharedInstance().didReceiveRemoteNotifications(getApplication(), remoteMessage.getData(), config);
    }

    @Override
    protected GPCPushMessageHandler getGPCPushMessageHandler() {
        return new GPCPushMessageHandler(getApplicationContext()) {
            // 通知ID（随机值）
            private int randomIntValue() {
                Random rnd = new Random();
                // Each call creates a new Random, and the ID falls between 0 and 49999 inclusive.
                int randomIntValue = rnd.nextInt(50000);
                Log.i(TAG, "randomIntValue:" + randomIntValue);
                return randomIntValue;
            }
            @Override
            protected String notificationTitle() {
                // Falls back to an empty title when onCreate found no title resource, so getString
                // is never called with ID 0.
                return notificationTitleResourceId == 0 ? "" : MyFirebaseMessagingService.this.getApplicationContext().getResources().getString(notificationTitleResourceId);
            }

            @Override
            protected int notificationLargeIcon() {
                return notificationLargeIconResourceId;
            }

            @Override
            protected int notificationSmallIcon() {
                return notificationSmallIconResourceId;
            }

            @Override
            protected int notificationId() {
                return randomIntValue();
            }

            @Override
            protected boolean generateNotification(Context context, String title, String message, String urlStr, Class<?> launchHandlerClass) {
                return super.generateNotification(context, title, message, urlStr, launchHandlerClass);
            }

            @Override
            protected boolean areNotificationsEnabledInGame() {
                return false;
            }
        };
    }
}
