/*
 * Starts the app the way a device would, as a manual walkthrough that only prints what happens. It
 * first starts Firebase's init provider, then resolves the launcher activity from the package
 * manager's launch intent and sets it up. Next it does what Unity would do: it installs the crash
 * handler and asks for a Google ID token. Finally it builds the proxy activity that the game
 * started and prints the screen it opened and every message sent to Unity.
 */
package com.syvitia.sdk.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.provider.FirebaseInitProvider;
import com.syvitia.android.scriptsromancechapters.AndroidCrashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start; not named like a test, so `mvn test` leaves it out. */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Android's part: content providers start first, Firebase's among them.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, context.getPackageName() + ".firebaseinitprovider");
        // The launch intent comes from the manifest's launcher entry, so whichever activity is
        // declared there is the one started.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass fails with ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("launching " + launcher.getName());
        Activity game = Robolectric.buildActivity(launcher, launch).setup().get();

        // Unity's part: install the crash handler and ask for a Google ID token.
        new AndroidCrashActivity().Init();
        // Nothing answers the sign-in screen here, so this listener does not print during the run.
        GetGoogleAccountTokenProxyActivity.fetchToken((result, token) ->
                System.out.println("Google ID token: " + result + " " + token));
        // Android's part: start the proxy that the game asked for; it opens Google sign-in.
        Intent proxyIntent = shadowOf(game).getNextStartedActivityForResult().intent;
        Activity proxy = Robolectric.buildActivity(GetGoogleAccountTokenProxyActivity.class, proxyIntent).setup().get();
        System.out.println("proxy opened " + shadowOf(proxy).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Lists the messages in the order they were logged, such as the notch report from the
        // launcher's start.
        UnityMessages.sent().forEach(message -> System.out.println("to Unity: " + message));
    }
}
