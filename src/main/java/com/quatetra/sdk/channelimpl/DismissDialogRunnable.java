/*
 * Runnable that closes the given dialog fragment with dismissAllowingStateLoss, so it can run even
 * after the host has saved its state.
 */
package com.quatetra.sdk.channelimpl;

public class DismissDialogRunnable implements Runnable {

    public final BaseDialogFragment dialog;

    public DismissDialogRunnable(SelfChannel channel, BaseDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismissAllowingStateLoss();
    }
}
