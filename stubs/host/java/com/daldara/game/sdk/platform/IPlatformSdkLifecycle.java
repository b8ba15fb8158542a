// Stand-in for the aggregator host's IPlatformSdkLifecycle (host API, not part of this SDK).
package com.daldara.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;

/** Activity lifecycle calls the host passes on to a channel plug-in. */
public interface IPlatformSdkLifecycle {
    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onBackPressed(Activity activity);

    void onCreate(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Activity activity, Intent intent);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onStart(Activity activity);
}
