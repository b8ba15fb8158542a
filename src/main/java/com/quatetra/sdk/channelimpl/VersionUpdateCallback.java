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
            outer.manager.callback.exit();
        else
            outer.listener.OnFinish();
    }

    @Override
    public void onConfirm() {
        // On Wi-Fi the URL opens in an external viewer. Otherwise the in-app download uses the
        // latest version from init info, not this callback's versionInfo.
        if (NetworkUtils.isConnectedWifi(outer.context)) {
            Uri uri = Uri.parse(versionInfo.getUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            outer.manager.getActivity().startActivity(intent);
        } else {
            VersionInfo latestVersion = SdkCore.Holder.INSTANCE.initInfo.getVersionInfo();
            DialogFlowManager manager = outer.manager;
            UpdateDownloadCallback downloadCallback = new UpdateDownloadCallback(outer, latestVersion);
            // Registered before the fragment is pushed, so the fragment can find it under its
            // Listener class. This replaces any earlier entry.
            manager.registry.put(UpdateDownloadFragment.Listener.class, downloadCallback);
            UpdateDownloadFragment fragment = new UpdateDownloadFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("version_info", latestVersion);
            fragment.setArguments(bundle);
            DialogFlowManager.showDialog(outer.manager, fragment);
        }
    }

    public final DialogFlowManager.UpdateFlow outer;

    public VersionUpdateCallback(DialogFlowManager.UpdateFlow outer, VersionInfo versionInfo) {
        this.outer = outer;
        this.versionInfo = versionInfo;
    }
}
