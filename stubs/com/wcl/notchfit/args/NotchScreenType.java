/*
 * Small replacement of NotchFit, which is not served by any registry: called members only.
 */
package com.wcl.notchfit.args;

/** How the activity's content is laid out; FULL_SCREEN lets it run under the notch. */
public enum NotchScreenType {
    FULL_SCREEN
}
