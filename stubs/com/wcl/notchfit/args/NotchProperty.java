/*
 * Small replacement of NotchFit, which is not served by any registry: called members only.
 */
package com.wcl.notchfit.args;

public class NotchProperty {
    private final boolean notchEnable;

    public NotchProperty(boolean notchEnable) {
        this.notchEnable = notchEnable;
    }

    public boolean isNotchEnable() {
        return notchEnable;
    }
}
