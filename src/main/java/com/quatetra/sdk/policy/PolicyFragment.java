/*
 * Fills the title and body from the "type" argument and hands acceptance to
 * PolicyListener.onAccept without recording anything itself. titleName and contentName are static,
 * so other screens can get the same resource names without creating this fragment.
 */
package com.quatetra.sdk.policy;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.channelimpl.BaseDialogFragment;

/**
 * Policy page shown at first start: type 1 is the user agreement, 2 the privacy policy. Accepting is
 * the only way out; the back key does nothing.
 */
public class PolicyFragment extends BaseDialogFragment {

    public PolicyListener callback;

    /**
     * 协议页交互接口
     */
    public interface PolicyListener {
        /**
         * 用户点击同意
         */
        void onAccept();
    }

    @Override
    public String getLayoutName() {
        return "qy2_fragment_policy";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        callback = findController(PolicyListener.class);
        Context context = getView().getContext();

        TextView titleText = getView().findViewById(ResourceUtils.getId(context, "tv_title"));
        TextView contentText = getView().findViewById(ResourceUtils.getId(context, "tv_content"));
        Button acceptBtn = getView().findViewById(ResourceUtils.getId(context, "btn_accept"));

        // Type falls back to 1 both when there are no arguments and when the key is missing.
        int type = getArguments() == null ? 1 : getArguments().getInt("type", 1);
        titleText.setText(ResourceUtils.getString(context, titleName(type)));
        contentText.setText(ResourceUtils.getString(context, contentName(type)));

        acceptBtn.setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                callback.onAccept();
            }
        });
    }

    /**
     * Name of the title string for a type; AgreementFragment shows the same texts.
     */
    public static String titleName(int type) {
        // Any type other than 2 maps to the user agreement, so 0, 1 and 3 all give the agreement
        // title.
        return type == 2 ? "qy2_policy_privacy_title" : "qy2_policy_user_agreement_title";
    }

    /**
     * Name of the content string for a type.
     */
    public static String contentName(int type) {
        // Uses the same rule as titleName, so the title and body always name the same document.
        return type == 2 ? "qy2_policy_privacy_content" : "qy2_policy_user_agreement_content";
    }
}
