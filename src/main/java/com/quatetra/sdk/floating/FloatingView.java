/*
 * Builds a frame with the floating icon at its natural size and a red dot, hidden at first, pinned
 * to its top end corner. Position changes go through a replaceable ViewPropertyListener. The
 * default moves this view inside its parent; WindowFloatingView swaps in one that moves its window
 * instead.
 */
package com.quatetra.sdk.floating;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quatetra.common.util.ResourceUtils;

/**
 * 悬浮球：图标加右上角红点
 */
public class FloatingView extends FrameLayout {
    public final ImageView iconView;
    public final View redDotView;
    public ViewPropertyListener viewPropertyListener;

    public FloatingView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;

        iconView = new ImageView(context);
        iconView.setImageResource(ResourceUtils.getDrawable(context, "qy2_floating_icon"));
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redDotView = new View(context);
        redDotView.setBackground(dot);
        // 8 dp rounded to the nearest pixel: at density 2.75, 22 + 0.5 truncates to 22.
        int dotSize = (int) (8 * density + 0.5f);
        addView(redDotView, new LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END));
        redDotView.setVisibility(GONE);

        // In a layout the view moves itself; WindowFloatingView replaces this.
        viewPropertyListener = new ViewPropertyListener() {
            @Override
            public void setPosition(int x, int y) {
                setX(x);
                setY(y);
            }
        };
    }

    public void setRedDotVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden dot takes no layout space.
        redDotView.setVisibility(visible ? VISIBLE : GONE);
    }

    public ViewPropertyListener getViewPropertyListener() {
        return viewPropertyListener;
    }

    /**
     * Replacing the listener drops the default one, so setX and setY are no longer used for
     * positioning.
     */
    public void setViewPropertyListener(ViewPropertyListener listener) {
        viewPropertyListener = listener;
    }

    /**
     * Places the floating view, in whatever way it is shown.
     */
    public interface ViewPropertyListener {
        void setPosition(int x, int y);
    }
}
