/*
 * Small working replacement of GPC's FCM service, which is not served by any registry: a real
 * FirebaseMessagingService that hands each message's data payload to the app's push handler.
 */
package com.gpc.wrapper.sdk.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public abstract class GPCFCMMessagingService extends FirebaseMessagingService {
    protected abstract GPCPushMessageHandler getGPCPushMessageHandler();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        getGPCPushMessageHandler().handle(remoteMessage.getData());
    }
}
