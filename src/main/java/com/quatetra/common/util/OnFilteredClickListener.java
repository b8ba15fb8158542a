/*
 * A click listener that drops clicks arriving too soon after the last accepted one; subclasses put
 * their work in onFilteredClick.
 */
package com.quatetra.common.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on, then ignores further clicks for a while (1000 ms by default).
 */
public abstract class OnFilteredClickListener implements View.OnClickListener {
    private final long millis;
    private long lastClickTime = -1;

    public OnFilteredClickListener() {
        this(1000L);
    }

    public OnFilteredClickListener(long millis) {
        this.millis = millis;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // -1 means no click has come yet. Example with 1000 ms: of clicks at 5000, 5600 and 6000
        // ms, 5600 is dropped and not recorded, so 6000 passes.
        if (lastClickTime >= 0 && now - lastClickTime < millis) {
            return;
        }
        lastClickTime = now;
        onFilteredClick(v);
    }

    public abstract void onFilteredClick(View v);
}
