/*
 * Starts activities for a result from the floating view fragment, so ResultHandler requests return
 * their results through that fragment's onActivityResult.
 */
package com.quatetra.sdk.floatingview;

import android.content.Intent;

import com.quatetra.sdk.support.ResultHandler;

public class ActivityLauncher implements ResultHandler.Launcher {
    public final FloatingViewFragment fragment;

    public ActivityLauncher(FloatingViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void launchActivityForResult(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }
}
