/*
 * Watches every global layout of the view. When the visible window frame loses more than a quarter
 * of the root view's height, it sets the view's height so its bottom meets the frame's bottom.
 * Otherwise it puts back the height the view had on the first layout it saw.
 */
package com.quatetra.common.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Shrinks a view above the soft keyboard when its window does not resize by itself.
 */
public class AndroidBug5497Workaround {

    public static void assistView(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastVisibleBottom = -1;
            private int originalHeight;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                view.getWindowVisibleDisplayFrame(frame);
                // Layouts with an unchanged visible bottom are skipped, so the requestLayout below
                // cannot loop.
                if (frame.bottom == lastVisibleBottom) {
                    return;
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (lastVisibleBottom == -1) {
                    originalHeight = params.height;
                }
                lastVisibleBottom = frame.bottom;
                View root = view.getRootView();
                int[] location = new int[2];
                root.getLocationOnScreen(location);
                // Example: a root at y=0 that is 2000 px tall, with a frame bottom of 1200, gives
                // covered 800, which is more than 500, so the keyboard case applies.
                int covered = location[1] + root.getHeight() - frame.bottom;
                if (covered > root.getHeight() / 4) {
                    // Keyboard shown: the view ends where the visible frame ends.
                    view.getLocationOnScreen(location);
                    params.height = frame.bottom - location[1];
                } else {
                    params.height = originalHeight;
                }
                view.requestLayout();
            }
        });
    }
}
