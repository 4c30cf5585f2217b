/*
 * Stand-in of GPC's Unity activity, which is not served by any registry: a plain Activity that,
 * as the engine's own does, makes itself UnityPlayer.currentActivity when it is created.
 */
package com.gpc.wrapper.unity;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class USDKActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
