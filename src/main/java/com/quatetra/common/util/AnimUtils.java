/*
 * Builds a repeating linear animator whose integer value turns the view in fixed jumps, for
 * spinners drawn in segments.
 */
package com.quatetra.common.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Ready-made animations.
 */
public class AnimUtils {

    /**
     * Endless rotation of the view in steps of 360/steps degrees, one turn per millis.
     */
    public static ValueAnimator newRotateProgressAnim(final View view, final int steps, int millis) {
        ValueAnimator animator = ValueAnimator.ofInt(0, steps);
        animator.setDuration(millis);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int step = (Integer) animation.getAnimatedValue();
                // Example: steps 12 and millis 1200 rotate in 30° jumps about every 100 ms. The
                // value 12 gives 360°, which looks the same as 0. The caller has to start the
                // animator.
                view.setRotation(step * 360f / steps);
            }
        });
        return animator;
    }
}
