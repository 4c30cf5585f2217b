/*
 * Stand-in of Unity's engine (UnityPlayer), which is not served by any registry: it keeps the
 * current activity and logs each message sent to the C# side under tag "Unity" instead of
 * delivering it to a game object.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + ": " + message);
    }
}
