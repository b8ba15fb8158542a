/*
 * A dialog page announcing a new version. It reads the VersionInfo from the "version_info"
 * argument, shows the version name and release notes, and forwards both buttons to the
 * VersionUpdateListener that findController returns. What each choice does, including leaving the
 * game on a forced update, is decided by that listener; this page only changes the cancel button's
 * label.
 */
package com.quatetra.sdk.update;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.channelimpl.BaseDialogFragment;
import com.quatetra.sdk.internal.data.VersionInfo;

/**
 * Tells that a new version exists, with its name and notes; confirm updates, cancel skips (or exits
 * the game when the update is forced, which the listener decides).
 */
public class VersionUpdateFragment extends BaseDialogFragment {

    /**
     * Set in onViewCreated; the click handlers read it when a click arrives.
     */
    public VersionUpdateListener callback;

    /**
     * 版本更新页交互接口
     */
    public interface VersionUpdateListener {
        /**
         * 立即更新
         */
        void onConfirm();

        /**
         * 暂不更新
         */
        void onCancel();
    }

    @Override
    public String getLayoutName() {
        return "qy2_fragment_version_update";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        callback = findController(VersionUpdateListener.class);
        Context context = getView().getContext();

        // Ids are resolved by name through ResourceUtils, so the layout must define
        // tv_version_name, tv_notes, btn_confirm and btn_cancel.
        TextView versionNameText = getView().findViewById(ResourceUtils.getId(context, "tv_version_name"));
        TextView notesText = getView().findViewById(ResourceUtils.getId(context, "tv_notes"));
        Button confirmBtn = getView().findViewById(ResourceUtils.getId(context, "btn_confirm"));
        Button cancelBtn = getView().findViewById(ResourceUtils.getId(context, "btn_cancel"));

        VersionInfo info = getArguments().getParcelable("version_info");
        // qy2_version_update_version_name is a format string filled with the version name. The
        // notes on the next line are shown as given.
        versionNameText.setText(context.getString(
                ResourceUtils.getString(context, "qy2_version_update_version_name"), info.getVersionName()));
        notesText.setText(info.getNotes());
        // A forced update cannot be skipped: its cancel button leaves the game.
        cancelBtn.setText(ResourceUtils.getString(context,
                info.isForcedUpdate() ? "qy2_version_update_exit" : "qy2_version_update_cancel"));

        // Both buttons use OnFilteredClickListener, so repeats inside its interval reach the
        // listener once.
        confirmBtn.setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                callback.onConfirm();
            }
        });
        cancelBtn.setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                callback.onCancel();
            }
        });
    }
}
