/*
 * Opens the cashier page for one order in a WebView and turns the page's outcomes into PayListener
 * calls. onViewCreated finds the listener, builds the URL from the order_id and is_gs arguments,
 * prepares the WebView and registers JsBridge under "android" before loading, so the page can call
 * android.paySuccess, payCancel or payFailed. Every outcome, including the close button, makes its
 * result call first and then onClose.
 */
package com.quatetra.sdk.pay;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;

import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.account.AccountService;
import com.quatetra.sdk.channelimpl.BaseDialogFragment;
import com.quatetra.sdk.support.SdkWebViewClient;

/**
 * 收银台：WebView 打开订单的支付页，页面通过 JS 桥 android 回报结果
 */
public class PayFragment extends BaseDialogFragment {
    public static final String CASHIER_URL = "https://pay-cdn.game-sdk.example/cashier";

    public PayListener listener;
    public WebView webView;
    public ImageView closeView;

    @Override
    public String getLayoutName() {
        return "qy2_fragment_pay";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener must be found here, before the close button or the bridge can fire, because
        // both call it.
        listener = findController(PayListener.class);
        webView = getView().findViewById(ResourceUtils.getId(getView().getContext(), "webview"));
        closeView = getView().findViewById(ResourceUtils.getId(getView().getContext(), "iv_close"));

        closeView.setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                // The close button counts as a cancel with empty extras, followed by the usual
                // onClose.
                listener.onPayCancel("");
                listener.onClose();
            }
        });

        // getArguments must be non-null here. A missing is_gs reads as false and becomes "0" in
        // the query.
        String orderId = getArguments().getString("order_id");
        boolean gs = getArguments().getBoolean("is_gs");
        // For example, order_id A1 with is_gs true appends order_id=A1&is_gs=1 to the cashier
        // address, and Uri.Builder encodes each value.
        String url = Uri.parse(CASHIER_URL).buildUpon()
                .appendQueryParameter("order_id", orderId)
                .appendQueryParameter("is_gs", gs ? "1" : "0")
                .build().toString();

        AccountService.setupWebView(webView);
        webView.setWebViewClient(new SdkWebViewClient());
        // An interface added with addJavascriptInterface is visible to pages loaded afterwards, so
        // this must come before loadUrl.
        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.loadUrl(url);
    }

    /**
     * Called by the cashier page on a WebView thread; each result is posted to the main thread,
     * reported, and closes the page.
     */
    public class JsBridge {

        @JavascriptInterface
        public void paySuccess(final String extras) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPaySuccess(extras);
                    listener.onClose();
                }
            });
        }

        @JavascriptInterface
        public void payCancel(final String extras) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPayCancel(extras);
                    listener.onClose();
                }
            });
        }

        @JavascriptInterface
        public void payFailed(final String extras) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPayFailed(extras);
                    listener.onClose();
                }
            });
        }
    }

    /**
     * Every result method is followed by onClose from this fragment, on the main thread.
     */
    public interface PayListener {
        void onPaySuccess(String extras);

        void onPayCancel(String extras);

        void onPayFailed(String extras);

        void onClose();
    }
}
