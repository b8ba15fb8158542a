// Stand-in for the aggregator host's IPlatformSdk (host API, not part of this SDK).
package com.daldara.game.sdk.platform;

import android.app.Activity;
import android.view.KeyEvent;

import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.data.bean.GameRoleInfo;

/** What the host calls on a channel plug-in. */
public interface IPlatformSdk {
    void initPlatformSdk(Activity activity, DaldaRaSdkSetting setting, PlatformCallBackListener listener);

    void loginPlatformSdk(Activity activity, DaldaRaSdkSetting setting, PlatformCallBackListener listener);

    void payPlatformSdk(Activity activity, PayData payData, DaldaRaSdkSetting setting, PlatformCallBackListener listener);

    void commitGameRole(GameRoleInfo gameRoleInfo);

    boolean exitGame(Activity activity, int keyCode, KeyEvent event, SDKCallBackListener exitGameCallback);

    String getPlatformName(Activity activity);

    String getPayWayCode(Activity activity);

    void setOnLogoutListener(SDKCallBackListener logoutCallback);

    void setOnAuthenticationListener(SDKCallBackListener onAuthenticationListener);

    void onLiuLianInitComplete(Activity activity, DaldaRaSdkSetting setting);

    void showFloatView(Activity activity);

    void closeFloatView(Activity activity);

    IPlatformSdkLifecycle getLifecycle();

    boolean isSkipSplash();

    boolean isDelayInit();
}
