/*
 * Enlarges a view's touch target in four steps. The work is posted to the parent so it runs after
 * pending layout. The view's hit rect is read, the callback grows it, and it is installed as the
 * parent's TouchDelegate.
 */
package com.quatetra.common.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Makes a small view react to touches around it.
 */
public class TouchUtils {

    /**
     * Grows the view's touchable area through a TouchDelegate on its parent, once laid out.
     */
    public static void expandTouchableArea(final View view, final TouchableAreaCallback callback) {
        // The parent must be a View, and each parent has one delegate slot, so expanding a second
        // child replaces the first child's delegate.
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                callback.expand(view, rect);
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }

    /**
     * Decides the touchable area.
     */
    public interface TouchableAreaCallback {
        /**
         * Changes hitRect (the view's bounds in its parent) into the touchable area.
         */
        void expand(View view, Rect hitRect);
    }

    /**
     * Adds 10 dp on every side.
     */
    public static class SimpleTouchableAreaCallback implements TouchableAreaCallback {
        @Override
        public void expand(View view, Rect hitRect) {
            int margin = (int) (10 * view.getResources().getDisplayMetrics().density);
            // Negative insets grow the rect: at density 3 the margin is 30 px, so a 100×40 rect
            // becomes 160×100.
            hitRect.inset(-margin, -margin);
        }
    }
}
