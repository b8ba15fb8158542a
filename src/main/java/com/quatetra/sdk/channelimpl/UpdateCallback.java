/*
 * Handles the two answers of the version-update dialog. Confirm opens the update URL from
 * VersionInfo in an ACTION_VIEW intent, started from the manager's activity. Cancel depends on
 * whether the update is forced.
 */
package com.quatetra.sdk.channelimpl;

import android.content.Intent;
import android.net.Uri;

import com.quatetra.sdk.internal.data.VersionInfo;
import com.quatetra.sdk.update.VersionUpdateFragment;

public class UpdateCallback implements VersionUpdateFragment.VersionUpdateListener {

    public final DialogFlowManager.UpdateFlow flow;
    public final VersionInfo info;

    public UpdateCallback(DialogFlowManager.UpdateFlow flow, VersionInfo info) {
        this.flow = flow;
        this.info = info;
    }

    @Override
    public void onConfirm() {
        Uri uri = Uri.parse(info.getUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        flow.manager.getActivity().startActivity(intent);
    }

    @Override
    public void onCancel() {
        // A forced update has no way forward on cancel, so the app exits through the manager's
        // callback. A normal update instead tells the flow listener it is finished.
        if (info.isForcedUpdate())
            flow.manager.callback.exit();
        else
            flow.listener.onFinish();
    }
}
