/*
 * Main Unity activity, built on the wrapper SDK's USDKActivity, that reports device events to a
 * Unity object named GoogleSdk. On creation it asks NotchFit, in full-screen mode, whether the
 * display has a notch and sends the answer to Unity as text. A back-key press goes to Unity
 * instead of the native handling. Each new intent replaces the one stored for the activity.
 */
package com.syvitia.sdk.unity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.gpc.wrapper.unity.USDKActivity;
import com.unity3d.player.UnityPlayer;
import com.wcl.notchfit.NotchFit;
import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

//实现类   返回键获取
public class SeSUDKActivity extends USDKActivity {
    //定义全局变量
    private static boolean isHaveLiuHai;//判断是否是刘海屏
    private BroadcastReceiver tshBroadcastReceiver;
    private static IntentFilter filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLiuHai(this);
    }

    //android返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //拦截获取 实现
            System.out.println("按下了back键   onKeyDown()");
            UnityPlayer.UnitySendMessage("GoogleSdk", "OnKeyBoardBack", ""+keyCode);
            // For the back key, super.onKeyDown is skipped, so the Unity side decides what back
            // does. All other keys go to the parent.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void setLiuHai(Activity activity){
        NotchFit.fit(activity, NotchScreenType.FULL_SCREEN, new OnNotchCallBack() {
            @Override
            public void onNotchReady(NotchProperty notchProperty) {
                if (notchProperty.isNotchEnable()){
                    isHaveLiuHai = true;
                    UnityPlayer.UnitySendMessage("GoogleSdk", "OnScreenAdapation", "刘海屏");
                }else{
                    UnityPlayer.UnitySendMessage("GoogleSdk", "OnScreenAdapation", "该设备不是刘海屏");
                }
            }
        });
    }

    // Override the onNewIntent method.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the intent that first created the
        // activity rather than the newest one.
        setIntent(intent);
    }
}
