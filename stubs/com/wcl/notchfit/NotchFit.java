/*
 * Small replacement of NotchFit, which is not served by any registry: it reads the display's
 * real cutout (Android 10 and up) and reports whether there is a notch.
 */
package com.wcl.notchfit;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowManager;

import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

public class NotchFit {
    public static void fit(Activity activity, NotchScreenType screenType, OnNotchCallBack callBack) {
        boolean notch = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (screenType == NotchScreenType.FULL_SCREEN) {
                // Lays the content out under the notch as well.
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().setAttributes(params);
            }
            DisplayCutout cutout = activity.getWindowManager().getDefaultDisplay().getCutout();
            notch = cutout != null && !cutout.getBoundingRects().isEmpty();
        }
        callBack.onNotchReady(new NotchProperty(notch));
    }
}
