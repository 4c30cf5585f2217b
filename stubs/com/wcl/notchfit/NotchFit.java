/*
 * Small replacement of NotchFit, which is not served by any registry: it reads the display's
 * real cutout (Android 10 and up) and reports whether there is a notch.
 */
package com.wcl.notchfit;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;

import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

public class NotchFit {
    public static void fit(Activity activity, NotchScreenType screenType, OnNotchCallBack callBack) {
        boolean notch = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DisplayCutout cutout = activity.getWindowManager().getDefaultDisplay().getCutout();
            notch = cutout != null && !cutout.getBoundingRects().isEmpty();
        }
        callBack.onNotchReady(new NotchProperty(notch));
    }
}
