/*
 * Answers the version update dialog within an update flow. Confirming on Wi-Fi opens the version's
 * URL with a view intent from the manager's activity. On any other connection, including none, it
 * registers a download callback for the latest version from the SDK's init info and shows the
 * download dialog with that version in its arguments.
 */
package com.quatetra.sdk.channelimpl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quatetra.common.util.NetworkUtils;
import com.quatetra.sdk.core.SdkCore;
import com.quatetra.sdk.internal.data.VersionInfo;
import com.quatetra.sdk.update.VersionUpdateFragment;
import com.quatetra.sdk.update.UpdateDownloadFragment;

public class VersionUpdateCallback implements VersionUpdateFragment.VersionUpdateListener {
    public final VersionInfo versionInfo;

    /**
     * Cancelling ends the update flow, or exits when the update is forced.
     */
    @Override
    public void onCancel() {
        if (versionInfo.isForcedUpdate())
            flow.manager.callback.exit();
        else
            flow.listener.onFinish();
    }

    @Override
    public void onConfirm() {
        // Only a Wi-Fi connection leads to the browser; mobile data and no connection both lead to
        // the in-app download dialog.
        if (NetworkUtils.isConnectedWifi(flow.context)) {
            Uri uri = Uri.parse(versionInfo.getUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            flow.manager.getActivity().startActivity(intent);
        } else {
            // The download uses the version from the init info, not the versionInfo this callback
            // was built with.
            VersionInfo latestVersion = SdkCore.Holder.INSTANCE.initInfo.getVersionInfo();
            UpdateDownloadCallback downloadCallback = new UpdateDownloadCallback(flow, latestVersion);
            // The download callback is registered under the fragment's Listener class before the
            // dialog is shown.
            flow.manager.registry.put(UpdateDownloadFragment.Listener.class, downloadCallback);
            UpdateDownloadFragment fragment = new UpdateDownloadFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("version_info", latestVersion);
            fragment.setArguments(bundle);
            DialogFlowManager.showDialog(flow.manager, fragment);
        }
    }

    public final DialogFlowManager.UpdateFlow flow;

    public VersionUpdateCallback(DialogFlowManager.UpdateFlow flow, VersionInfo versionInfo) {
        this.flow = flow;
        this.versionInfo = versionInfo;
    }
}
