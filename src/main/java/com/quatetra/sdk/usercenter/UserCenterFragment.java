/*
 * A dialog page that loads the user-centre web page for the user passed in the "user" argument,
 * with the user's mini id and token in the query string. The close icon and the back key both end
 * in UserCenterListener.onClose. Links that are not http(s) leave the WebView through
 * SdkWebViewClient.
 */
package com.quatetra.sdk.usercenter;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.account.AccountService;
import com.quatetra.sdk.channelimpl.BaseDialogFragment;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.support.SdkWebViewClient;

/**
 * 用户中心：WebView 显示该用户的用户中心和公告
 */
public class UserCenterFragment extends BaseDialogFragment {
    /**
     * The base address; onViewCreated appends the query parameters to it.
     */
    public static final String USER_CENTER_URL = "https://user-cdn.game-sdk.example/center";

    public UserCenterListener listener;
    public WebView webView;
    public ImageView closeView;

    @Override
    public String getLayoutName() {
        return "qy2_fragment_user_center";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listener = findController(UserCenterListener.class);
        webView = getView().findViewById(ResourceUtils.getId(getView().getContext(), "webview"));
        closeView = getView().findViewById(ResourceUtils.getId(getView().getContext(), "iv_close"));

        closeView.setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                listener.onClose();
            }
        });

        User user = getArguments().getParcelable("user");
        // appendQueryParameter encodes each value, so a token with reserved characters reaches the
        // page intact.
        String url = Uri.parse(USER_CENTER_URL).buildUpon()
                .appendQueryParameter("user_id_mini", String.valueOf(user.getUserMiniId()))
                .appendQueryParameter("token", user.getToken())
                .build().toString();

        AccountService.setupWebView(webView);
        // The SdkWebViewClient is set after setupWebView, so it is the client in effect whatever
        // that call installs.
        webView.setWebViewClient(new SdkWebViewClient());
        webView.loadUrl(url);
    }

    /**
     * Back leads to the same listener call as the close icon, so both leave the page the same way.
     */
    @Override
    public void onBackPressed() {
        listener.onClose();
    }

    public interface UserCenterListener {
        void onClose();
    }
}
