/*
 * Small working replacement of GPC's OperationsSDK (not served by any registry): the icons of the
 * local notifications that OperationsSDK posts.
 */
package com.gpc.operations;

public class OperationsSDKNotificationConfig {
    private int smallIcon;
    private int largeIcon;

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    int getSmallIcon() {
        return smallIcon;
    }

    int getLargeIcon() {
        return largeIcon;
    }
}
