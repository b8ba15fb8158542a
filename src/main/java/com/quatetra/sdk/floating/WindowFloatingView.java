/*
 * Measures the FloatingView once at construction with unspecified specs to record its natural
 * size, and replaces its position listener. The new listener writes x and y into layoutParams, and
 * pushes them to windowManager only while the view is attached. Before the view is attached, the
 * values wait in layoutParams until AttachViewRunnable adds the view with them.
 */
package com.quatetra.sdk.floating;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows a FloatingView in its own window of an activity's WindowManager; SelfChannel fills the fields.
 */
public class WindowFloatingView {
    /**
     * toString of the activity the view was last added to, or null when it is not added.
     */
    public String activityKey;
    public WindowManager windowManager;
    public FloatingView view;
    public WindowManager.LayoutParams layoutParams;
    /**
     * {width, height} of the view measured with wrap_content.
     */
    public int[] size;

    public WindowFloatingView(Activity activity, FloatingView view) {
        this.view = view;
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        size = new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
        view.setViewPropertyListener(new FloatingView.ViewPropertyListener() {
            @Override
            public void setPosition(int x, int y) {
                WindowManager.LayoutParams params = layoutParams;
                // With no layout params yet, the position is dropped.
                if (params == null) return;
                params.x = x;
                params.y = y;
                if (windowManager != null && WindowFloatingView.this.view.isAttachedToWindow()) {
                    windowManager.updateViewLayout(WindowFloatingView.this.view, params);
                }
            }
        });
    }
}
