/*
 * Tests how MyFirebaseMessagingService sorts incoming data payloads. A "message" payload becomes a
 * notification titled from the app's resources. A "title"/"body" payload becomes OperationsSDK's
 * local notification. Unity and tracking payloads are only forwarded or dropped, and a new FCM
 * token is stored for AppsFlyer. Messages are built with RemoteMessage.Builder and passed straight
 * to onMessageReceived. The notifications that were posted are read back from the shadow
 * NotificationManager.
 */
package com.syvitia.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;

import com.google.firebase.messaging.RemoteMessage;
import com.syvitia.android.scriptsromancechapters.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private MyFirebaseMessagingService service;

    @Before
    public void createService() {
        // create() runs onCreate, which is where the service looks up the title and icons that
        // later notifications use.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /**
     * Takes keys and values in alternating order, for example ("title", "Event", "body", "Starts
     * now"). An odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private void receive(String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Calls the handler directly on the test thread, bypassing FCM delivery, so posting
        // happens before receive returns.
        service.onMessageReceived(message.build());
    }

    private List<Notification> posted() {
        return shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void otherPayloadIsPostedWithTheIconsAndTitleFoundOnCreate() {
        // An empty log under this tag shows that onCreate found its resources without reporting
        // any problem.
        assertEquals(Collections.emptyList(), ShadowLog.getLogsForTag("MyFirebaseMsgService"));

        // A bare "message" key goes to the push handler, which posts it with the app's title
        // "Game" and its small icon.
        receive("message", "A new chapter is out");
        Notification notification = posted().get(0);
        assertEquals(1, posted().size());
        assertEquals(R.drawable.notification_small_icon, notification.getSmallIcon().getResId());
        assertEquals("Game", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new chapter is out", notification.extras.getString(Notification.EXTRA_TEXT));

        // OperationsSDK's payload: its local notification takes the app's small icon too.
        receive("title", "Event", "body", "Starts now");
        // Both notifications are now posted, so the OperationsSDK one is picked out by its title
        // instead of by its position in the list.
        notification = posted().stream().filter(n -> "Event".equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
        assertEquals(R.drawable.notification_small_icon, notification.getSmallIcon().getResId());
    }

    @Test
    public void missingTitleResourcesGiveAnEmptyTitle() {
        ServiceController<MyFirebaseMessagingService> controller = Robolectric.buildService(MyFirebaseMessagingService.class);
        // The base context has to be replaced before create(), because onCreate reads the package
        // name. With "android" as the package, no app resource is found, so the title falls back
        // to "".
        ReflectionHelpers.setField(controller.get(), "mBase", new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "android";
            }
        });
        service = controller.create().get();
        receive("message", "hello");
        assertEquals("", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void unityAndTrackingPayloadsPostNothing() {
        receive("tshmsg", "{\"id\":7}");
        // These payloads also carry "message", yet nothing is posted, so the "broadcast" and
        // "af-uinstall-tracking" keys must take priority over it.
        receive("broadcast", "1001", "msg", "hello", "message", "hello");
        receive("af-uinstall-tracking", "true", "message", "hello");
        // Only the tshmsg JSON and the broadcast value 1001 reach Unity; the broadcast's "msg"
        // text is not sent.
        assertEquals(Arrays.asList("GoogleSdk.ReceiveTSHMsg: {\"id\":7}", "GoogleSdk.ReceiveBroadcast: 1001"),
                UnityMessages.sent());
        assertEquals(0, posted().size());
    }

    @Test
    public void newTokenIsAppsFlyersUninstallToken() {
        // The token is written to AppsFlyer's "appsflyer-data" preferences under
        // "afUninstallToken", where the test reads it back.
        service.onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", RuntimeEnvironment.getApplication()
                .getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).getString("afUninstallToken", null));
    }
}
