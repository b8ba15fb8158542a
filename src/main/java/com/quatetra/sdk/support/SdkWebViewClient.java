/*
 * A WebViewClient that lets the WebView load http and https links itself and sends every other
 * link to the system as an ACTION_VIEW intent.
 */
package com.quatetra.sdk.support;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps http(s) pages in the WebView and hands other schemes (tel:, weixin:, alipays: ...) to the system.
 */
public class SdkWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            // false lets the WebView navigate by itself. A URL with no scheme fails both tests and
            // takes the intent path.
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("SdkWebViewClient", "无法打开链接：" + uri, e);
        }
        // true is returned even when no app handles the link, so the WebView never tries to load a
        // non-http URL itself; the failure is only logged.
        return true;
    }
}
