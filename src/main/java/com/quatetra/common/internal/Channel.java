/*
 * Base for a channel. Every call that receives an activity stores it in a WeakReference, so
 * getActivity returns the most recent one without keeping it from being collected. The base
 * methods do nothing else. Subclasses add the real work and must call super to keep getActivity
 * current, and they also name their splash layout and symbol.
 */
package com.quatetra.common.internal;

import android.app.Activity;

import com.quatetra.common.QiyuOrder;
import com.quatetra.common.QiyuRole;

import java.lang.ref.WeakReference;

/**
 * Base of a channel: remembers, weakly, the activity of the latest call.
 */
public abstract class Channel {
    private WeakReference<Activity> activityRef;

    /**
     * The activity of the latest call, or null when none was given or it is gone.
     */
    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    private void setActivity(Activity activity) {
        // A null activity is stored as an empty reference, so getActivity then returns null.
        activityRef = new WeakReference<>(activity);
    }

    public void init(Activity activity, ChannelCallback callback) {
        setActivity(activity);
    }

    public void login(Activity activity) {
        setActivity(activity);
    }

    /**
     * Leaves the stored activity as it was.
     */
    public void logout() {
    }

    public void pay(Activity activity, QiyuOrder order) {
        setActivity(activity);
    }

    public void uploadRole(Activity activity, QiyuRole role) {
        setActivity(activity);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        setActivity(activity);
    }

    public void onResume(Activity activity) {
        setActivity(activity);
    }

    public void onPause(Activity activity) {
        setActivity(activity);
    }

    /**
     * Name of the splash layout resource.
     */
    public abstract String getSplashLayout();

    /**
     * Short name of the channel.
     */
    public abstract String getSymbol();
}
