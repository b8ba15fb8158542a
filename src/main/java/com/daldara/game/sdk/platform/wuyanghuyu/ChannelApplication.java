/*
 * Android application class for this channel: it logs startup, then passes the application to the
 * shared utility's onCreate after the framework's own setup runs.
 */
package com.daldara.game.sdk.platform.wuyanghuyu;

import android.app.Application;
import android.util.Log;

import com.daldara.game.sdk.util.DaldaRaApplicationUtils;

public class ChannelApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(WuYangHuYuSdkImpl.TAG, "无央互娱SDK游戏的application");
        DaldaRaApplicationUtils.onCreate(this);
    }
}
