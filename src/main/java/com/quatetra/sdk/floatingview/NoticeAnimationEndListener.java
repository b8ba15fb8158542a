/*
 * Calls onCustomerService on the callback reached through runnable.launcher.fragment when the
 * animation ends; no other animator event is handled.
 */
package com.quatetra.sdk.floatingview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 退出动画结束后通知查看公告（onCustomerService）
 */
public class NoticeAnimationEndListener extends AnimatorListenerAdapter {

    public final NoticeAnimationRunnable runnable;

    public NoticeAnimationEndListener(NoticeAnimationRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        runnable.launcher.fragment.callback.onCustomerService();
    }
}
