/*
 * Reads back what the app sent to Unity's C# side, for test assertions.
 */
package com.syvitia.sdk.unity;

import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** The messages that the UnityPlayer stand-in logged under tag "Unity", oldest first. */
final class UnityMessages {
    private UnityMessages() {
    }

    /**
     * Keeps only the "Unity"-tag log lines that begin "UnitySendMessage " and strips that prefix.
     * For example, "UnitySendMessage GoogleSdk.OnKeyBoardBack: 4" becomes
     * "GoogleSdk.OnKeyBoardBack: 4", while crash log lines under the same tag are dropped.
     */
    static List<String> sent() {
        return ShadowLog.getLogsForTag("Unity").stream()
                .map(item -> item.msg)
                .filter(msg -> msg.startsWith("UnitySendMessage "))
                .map(msg -> msg.substring("UnitySendMessage ".length()))
                .collect(Collectors.toList());
    }
}
