/*
 * A dialog page that starts the download as soon as its view exists. It reads the VersionInfo from
 * the "version_info" argument, queues its URL with the system DownloadManager, and shows a
 * downloading status with the version name. The cancel button only reports to the Listener that
 * findController returns; the queued download stays with the system.
 */
package com.quatetra.sdk.update;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.channelimpl.BaseDialogFragment;
import com.quatetra.sdk.internal.data.VersionInfo;

/**
 * Hands the new version's URL to the system DownloadManager and shows that it is downloading.
 */
public class UpdateDownloadFragment extends BaseDialogFragment {

    /**
     * Looked up in onViewCreated, so it is null until the view has been created.
     */
    public Listener callback;

    /**
     * 下载页交互接口
     */
    public interface Listener {
        /**
         * 取消下载页
         */
        void onCancel();
    }

    @Override
    public String getLayoutName() {
        return "qy2_fragment_update_download";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        callback = findController(Listener.class);
        Context context = getView().getContext();

        TextView statusText = getView().findViewById(ResourceUtils.getId(context, "tv_status"));
        Button cancelBtn = getView().findViewById(ResourceUtils.getId(context, "btn_cancel"));

        // The caller must supply a VersionInfo under "version_info". Its URL is parsed as it
        // stands.
        VersionInfo info = getArguments().getParcelable("version_info");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.getUrl()));
        request.setTitle(context.getString(ResourceUtils.getString(context, "qy2_update_download_notification_title")));
        // The system notification stays visible while downloading and after the download
        // completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue runs on every onViewCreated, so each time the view is created another download
        // is queued.
        downloadManager.enqueue(request);
        // The downloading string is a format resource that takes the version name.
        statusText.setText(context.getString(
                ResourceUtils.getString(context, "qy2_update_download_downloading"), info.getVersionName()));

        // OnFilteredClickListener drops repeat clicks less than a second apart, so a double tap
        // reports one cancel.
        cancelBtn.setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                callback.onCancel();
            }
        });
    }
}
