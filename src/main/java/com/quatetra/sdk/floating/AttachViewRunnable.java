/*
 * Reads the decor view's token when run, not when built, puts it into the layout params, and adds
 * the floating view with them.
 */
package com.quatetra.sdk.floating;

import android.view.View;

/**
 * Adds a WindowFloatingView to its window manager once the decor view has a window token.
 */
public class AttachViewRunnable implements Runnable {
    public final WindowFloatingView windowView;
    public final View decor;

    public AttachViewRunnable(WindowFloatingView windowView, View decor) {
        this.windowView = windowView;
        this.decor = decor;
    }

    @Override
    public void run() {
        windowView.layoutParams.token = decor.getWindowToken();
        windowView.windowManager.addView(windowView.view, windowView.layoutParams);
    }
}
