/*
 * Declares the callback through which the Java side returns a Google account token result to its
 * caller.
 */
package com.syvitia.sdk.unity;

/**
 * Types shared with Unity's C# side; Unity hands in the listener implementations.
 */
public class IGGNativeUtils {
    public interface GoogleAccountTokenListener {
        void onComplete(boolean result, String token);
    }
}
