/*
 * Shows a reason for the permission named in the "permission" argument, asks for it when the
 * button is tapped, and calls onNext once the system answers with this request code.
 */
package com.quatetra.sdk.permission;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.channelimpl.BaseDialogFragment;

/**
 * Explains why one permission is needed and asks for it; whatever the answer, the flow goes on.
 */
public class PermissionFragment extends BaseDialogFragment {

    /**
     * 权限申请请求码
     */
    public static final int REQUEST_CODE = 628951477;

    public PermissionListener callback;

    /**
     * 权限页交互接口
     */
    public interface PermissionListener {
        /**
         * 申请结束，继续下一项
         */
        void onNext();
    }

    @Override
    public String getLayoutName() {
        return "qy2_fragment_permission";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        callback = findController(PermissionListener.class);
        Context context = getView().getContext();

        TextView reasonText = getView().findViewById(ResourceUtils.getId(context, "tv_reason"));
        Button requestBtn = getView().findViewById(ResourceUtils.getId(context, "btn_request"));

        final String permission = getArguments().getString("permission");
        // Only READ_PHONE_STATE gets the phone text; every other permission, or a missing
        // argument, gets the storage text.
        reasonText.setText(ResourceUtils.getString(context,
                Manifest.permission.READ_PHONE_STATE.equals(permission)
                        ? "qy2_permission_phone_reason" : "qy2_permission_storage_reason"));

        requestBtn.setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                // The fragment's own requestPermissions is used, so the answer comes back to
                // onRequestPermissionsResult below.
                requestPermissions(new String[]{permission}, REQUEST_CODE);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Grant results are not examined, so a denial also moves on; answers under other request
        // codes are ignored.
        if (requestCode == REQUEST_CODE) {
            callback.onNext();
        }
    }
}
