/*
 * Shows one text page whose title and body are string resources named by PolicyFragment for the
 * "type" argument. The controller found through findController receives onClose both from the
 * title bar's back button and from the system back press, so actually closing the page is up to
 * that controller.
 */
package com.quatetra.sdk.agreement;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.channelimpl.BaseDialogFragment;
import com.quatetra.sdk.policy.PolicyFragment;

/**
 * User agreement (type 1) or privacy policy (type 2) opened from the login page; back closes it.
 */
public class AgreementFragment extends BaseDialogFragment {

    /**
     * Looked up again on every view creation; both close paths call it.
     */
    public AgreementListener callback;

    /**
     * 协议查看页交互接口
     */
    public interface AgreementListener {
        /**
         * 关闭协议页
         */
        void onClose();
    }

    @Override
    public String getLayoutName() {
        return "qy2_fragment_agreement";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        callback = findController(AgreementListener.class);
        Context context = getView().getContext();

        // The back button and title are looked up inside the title layout, and the content view in
        // the whole page.
        FrameLayout titleLayout = getView().findViewById(ResourceUtils.getId(context, "fl_title"));
        ImageView backBtn = titleLayout.findViewById(ResourceUtils.getId(context, "iv_back"));
        TextView titleText = titleLayout.findViewById(ResourceUtils.getId(context, "tv_title"));
        TextView contentText = getView().findViewById(ResourceUtils.getId(context, "tv_content"));

        // Missing arguments, or arguments without "type", fall back to 1, the user agreement.
        int type = getArguments() == null ? 1 : getArguments().getInt("type", 1);
        titleText.setText(ResourceUtils.getString(context, PolicyFragment.titleName(type)));
        contentText.setText(ResourceUtils.getString(context, PolicyFragment.contentName(type)));

        // Back in the title bar and system back (onBackPressed) lead to the same onClose.
        backBtn.setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                callback.onClose();
            }
        });
    }

    @Override
    public void onBackPressed() {
        callback.onClose();
    }
}
