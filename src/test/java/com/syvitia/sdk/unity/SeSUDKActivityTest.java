/*
 * Tests SeSUDKActivity's reports to Unity: on start, whether the display has a notch, and on the
 * back key, the key code. Escape must still be left to Activity, and onNewIntent must replace the
 * activity's intent. Unity messages are read back from the log with UnityMessages.sent, which
 * keeps them across activities within one test. For that reason later checks index past the notch
 * message that setup already sent.
 */
package com.syvitia.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SeSUDKActivityTest {

    @Test
    public void startTellsUnityWhetherTheDisplayHasANotch() {
        // setup() runs create, start and resume. The default display has no cutout yet, so the
        // first report is "no notch".
        Robolectric.buildActivity(SeSUDKActivity.class).setup();
        assertEquals(Collections.singletonList("GoogleSdk.OnScreenAdapation: 该设备不是刘海屏"), UnityMessages.sent());

        // A top inset of 80 px with one bounding rect, from x 400 to 680 and y 0 to 80, gives the
        // display a non-empty cutout, which is what counts as a notch.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setDisplayCutout(new DisplayCutout(
                Insets.of(0, 80, 0, 0), null, new Rect(400, 0, 680, 80), null, null));
        Robolectric.buildActivity(SeSUDKActivity.class).setup();
        // The first activity's message is still in the log, so the second activity's report is at
        // index 1.
        assertEquals("GoogleSdk.OnScreenAdapation: 刘海屏", UnityMessages.sent().get(1));
    }

    @Test
    public void backKeyGoesToUnityAndOtherKeysToTheSuperClass() {
        SeSUDKActivity activity = Robolectric.buildActivity(SeSUDKActivity.class).setup().get();

        // Returning false shows that the back key is reported to Unity and not consumed here. The
        // value 4 is KeyEvent.KEYCODE_BACK, and it sits at index 1 after the notch message.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("GoogleSdk.OnKeyBoardBack: 4", UnityMessages.sent().get(1));

        // Activity.onKeyDown finishes an activity that closes on a touch outside on escape.
        activity.setFinishOnTouchOutside(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_ESCAPE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ESCAPE)));
        assertTrue(activity.isFinishing());
        // Still two messages, so escape went only to Activity.onKeyDown and nothing was sent to
        // Unity.
        assertEquals(2, UnityMessages.sent().size());
    }

    @Test
    public void newIntentReplacesTheCurrentOne() {
        ActivityController<SeSUDKActivity> controller = Robolectric.buildActivity(SeSUDKActivity.class).setup();
        Intent intent = new Intent("com.syvitia.test.NEW").putExtra("key", "value");
        controller.newIntent(intent);
        // assertSame requires onNewIntent to pass the very same Intent object to setIntent, not a
        // copy.
        assertSame(intent, controller.get().getIntent());
    }
}
