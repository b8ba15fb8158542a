/*
 * An alert dialog built from the qy2_dialog_relogin layout that reports nothing back, so a caller
 * learns of its closing only through Dialog's own dismiss listeners.
 */
package com.quatetra.sdk.relogin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.channelimpl.BaseAlertDialog;

/**
 * Tells the player that the account signed in on another device; the button dismisses it.
 */
public class ReLoginDialog extends BaseAlertDialog {

    public ReLoginDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getLayoutName() {
        return "qy2_dialog_relogin";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button confirmBtn = findViewById(ResourceUtils.getId(getContext(), "btn_confirm"));
        // This is a plain OnClickListener rather than the filtered one used elsewhere, so each tap
        // calls dismiss, and Dialog ignores a dismiss on a dialog already closed.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
