/*
 * Calls onLogout on the callback reached through runnable.launcher.fragment when the animation
 * ends; no other animator event is handled.
 */
package com.quatetra.sdk.floatingview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 退出动画结束后通知注销
 */
public class LogoutAnimationEndListener extends AnimatorListenerAdapter {

    public final LogoutAnimationRunnable runnable;

    public LogoutAnimationEndListener(LogoutAnimationRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        runnable.launcher.fragment.callback.onLogout();
    }
}
