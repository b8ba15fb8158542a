/*
 * It reads measured widths, so it gives a useful result only once the target has been laid out;
 * before that getWidth is 0 and the indicator would get width 0.
 */
package com.quatetra.sdk.login2;

import android.view.View;
import android.view.ViewGroup;

/**
 * Puts the indicator under the target radio: half the radio's width, centred on it.
 */
public class IndicatorRunnable implements Runnable {

    public final LoginFragment fragment;
    public final View target;

    public IndicatorRunnable(LoginFragment fragment, View target) {
        this.fragment = fragment;
        this.target = target;
    }

    @Override
    public void run() {
        View indicator = fragment.indicatorView;
        // For example, a 200px radio gives width 100 and an x equal to the radio's left edge
        // relative to the indicator's parent plus 50, which centres it.
        int width = target.getWidth() / 2;
        ViewGroup.LayoutParams lp = indicator.getLayoutParams();
        // Setting layout params requests a new layout, so that step is skipped when the width
        // already matches.
        if (lp.width != width) {
            lp.width = width;
            indicator.setLayoutParams(lp);
        }
        // The target and the indicator have different parents, so the offset is taken in window
        // coordinates and set relative to the indicator's parent.
        int[] targetLocation = new int[2];
        target.getLocationInWindow(targetLocation);
        int[] parentLocation = new int[2];
        ((View) indicator.getParent()).getLocationInWindow(parentLocation);
        indicator.setX(targetLocation[0] - parentLocation[0] + (target.getWidth() - width) / 2f);
    }
}
