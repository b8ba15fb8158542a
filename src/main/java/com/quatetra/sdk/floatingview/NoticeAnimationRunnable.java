/*
 * Plays the floating panel's exit animation on its launcher's fragment and hands completion to a
 * NoticeAnimationEndListener built with this runnable.
 */
package com.quatetra.sdk.floatingview;

/**
 * 播放悬浮框退出动画
 */
public class NoticeAnimationRunnable implements Runnable {

    public final ActivityLauncher launcher;

    public NoticeAnimationRunnable(ActivityLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        FloatingViewFragment.buildExitAnimator(launcher.fragment).setListener(new NoticeAnimationEndListener(this)).start();
    }
}
