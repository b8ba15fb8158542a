/*
 * Full-screen alert dialog base whose onCreate sets up the window and then inflates the layout
 * named by the subclass's getLayoutName. Set dimAmount and immersive before the dialog is created,
 * because onCreate reads them only once.
 */
package com.quatetra.sdk.channelimpl;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.quatetra.common.util.ResourceUtils;

public abstract class BaseAlertDialog extends AlertDialog {
    /* Field */
    public float dimAmount = 0.3f;
    public boolean immersive = true;

    /* Constructor */
    public BaseAlertDialog(Context context) {
        super(context);
    }

    /* Interface */
    public abstract String getLayoutName();

    /* Method */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Cutout and translucent-status settings apply only when immersive is true and the device
        // runs Android 9 (API 28) or later.
        if (immersive && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // A value outside 0 to 1, such as -1, leaves the window's default dim; 0.3 dims the
        // content behind by 30%.
        if (dimAmount >= 0 && dimAmount <= 1) {
            window.setDimAmount(dimAmount);
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String layoutName = getLayoutName();
        // The layout is found by name at runtime through ResourceUtils rather than by a compiled R
        // id.
        int layout = ResourceUtils.getLayout(getContext(), layoutName);
        setContentView(layout);
    }
}
