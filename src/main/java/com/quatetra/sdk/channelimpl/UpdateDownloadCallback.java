/*
 * Only cancel is handled: isForcedUpdate on the stored VersionInfo chooses between
 * flow.manager.callback.exit() and flow.listener.onFinish(), so a forced update never reaches
 * onFinish.
 */
package com.quatetra.sdk.channelimpl;

import com.quatetra.sdk.internal.data.VersionInfo;
import com.quatetra.sdk.update.UpdateDownloadFragment;

/**
 * Listener of the download page: cancelling a forced update exits the game, else the update flow
 * finishes.
 */
public class UpdateDownloadCallback implements UpdateDownloadFragment.Listener {

    public final DialogFlowManager.UpdateFlow flow;
    public final VersionInfo info;

    public UpdateDownloadCallback(DialogFlowManager.UpdateFlow flow, VersionInfo info) {
        this.flow = flow;
        this.info = info;
    }

    @Override
    public void onCancel() {
        if (info.isForcedUpdate()) {
            flow.manager.callback.exit();
        } else {
            flow.listener.onFinish();
        }
    }
}
