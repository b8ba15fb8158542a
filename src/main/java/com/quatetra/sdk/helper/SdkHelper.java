/*
 * Keeps one static Dialog. showLoading builds a titleless, uncancellable dialog with a transparent
 * background holding a ProgressBar, unless one is already showing. hideLoading dismisses it and
 * forgets it.
 */
package com.quatetra.sdk.helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * One modal loading spinner shared by the SDK's screens.
 */
public class SdkHelper {
    private static Dialog loadingDialog;

    /**
     * Shows the spinner; does nothing while one is already showing.
     */
    public static void showLoading(Context context) {
        // A dialog still referenced but no longer showing is replaced by a new one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog = dialog;
        dialog.show();
    }

    public static void hideLoading() {
        // With no dialog kept this does nothing, so callers may hide on every path.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
