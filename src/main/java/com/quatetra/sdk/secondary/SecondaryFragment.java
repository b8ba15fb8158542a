/*
 * Shows the customer-service page in a title bar and reports both ways out, the back icon and the
 * system back key, as SecondaryListener.onClose. It never dismisses itself, so closing is left to
 * the host.
 */
package com.quatetra.sdk.secondary;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.channelimpl.BaseDialogFragment;

/**
 * Customer-service page: a title bar and the contact line; back closes it.
 */
public class SecondaryFragment extends BaseDialogFragment {

    public SecondaryListener callback;

    /**
     * 客服页交互接口
     */
    public interface SecondaryListener {
        /**
         * 关闭客服页
         */
        void onClose();
    }

    @Override
    public String getLayoutName() {
        return "qy2_fragment_secondary";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        callback = findController(SecondaryListener.class);
        Context context = getView().getContext();

        FrameLayout titleLayout = getView().findViewById(ResourceUtils.getId(context, "fl_title"));
        // The back icon and title are looked up inside fl_title, so their ids only need to be
        // found within that bar.
        ImageView backBtn = titleLayout.findViewById(ResourceUtils.getId(context, "iv_back"));
        TextView titleText = titleLayout.findViewById(ResourceUtils.getId(context, "tv_title"));

        // ResourceUtils.getString yields a resource id, which setText(int) resolves to the title
        // text.
        titleText.setText(ResourceUtils.getString(context, "qy2_secondary_title"));

        backBtn.setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                callback.onClose();
            }
        });
    }

    /**
     * Routes the back key to the same callback as the back icon, so both exits behave alike.
     */
    @Override
    public void onBackPressed() {
        callback.onClose();
    }
}
