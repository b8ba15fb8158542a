/*
 * Plays the floating panel's exit animation on its launcher's fragment and hands completion to a
 * LogoutAnimationEndListener built with this runnable.
 */
package com.quatetra.sdk.floatingview;

/**
 * 播放悬浮框退出动画
 */
public class LogoutAnimationRunnable implements Runnable {

    public final ActivityLauncher launcher;

    public LogoutAnimationRunnable(ActivityLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        FloatingViewFragment.buildExitAnimator(launcher.fragment).setListener(new LogoutAnimationEndListener(this)).start();
    }
}
