/*
 * Bridges a WebView's file-input requests to an activity result. The constructor installs a
 * WebChromeClient whose onShowFileChooser stores the WebView's callback and starts the chooser
 * intent through the Launcher. The host must then forward its activity results to
 * handleActivityResult, which delivers the picked URIs and clears the stored callback. At most one
 * chooser is pending at a time, held in filePathCallback.
 */
package com.quatetra.sdk.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Runs a WebView's file chooser through a Launcher and answers it with the activity result.
 */
public class ResultHandler {
    /**
     * This request code is handed to the Launcher and matched in handleActivityResult, so results
     * the host gets for other requests are left alone.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 1101;

    public final WebView webView;
    public final Launcher launcher;
    /**
     * The chooser waiting for its result, or null when none is open.
     */
    public ValueCallback<Uri[]> filePathCallback;

    public ResultHandler(WebView webView, Launcher launcher) {
        this.webView = webView;
        this.launcher = launcher;
        // This replaces any WebChromeClient already set on the WebView, so every other chrome
        // callback falls back to the default behaviour.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
                                             FileChooserParams params) {
                // A chooser still open is answered as cancelled before the new one takes its place.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                try {
                    // The intent comes from the WebView's own chooser parameters. If no activity
                    // can take it, the stored callback is dropped again so it is never answered
                    // twice.
                    ResultHandler.this.launcher.launchActivityForResult(params.createIntent(), REQUEST_CODE_FILE_CHOOSER);
                } catch (ActivityNotFoundException e) {
                    // false tells the WebView the callback will not be used.
                    filePathCallback = null;
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Answers the open chooser; other request codes are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        // A cancelled or failed result answers null, which the WebView takes as no file chosen.
        // parseResult reads the picked URI or URIs out of data.
        Uri[] result = resultCode == Activity.RESULT_OK
                ? WebChromeClient.FileChooserParams.parseResult(resultCode, data)
                : null;
        // The field is cleared before the callback runs, so a new chooser opened from inside
        // onReceiveValue keeps its own callback, and each callback is answered at most once.
        ValueCallback<Uri[]> callback = filePathCallback;
        filePathCallback = null;
        callback.onReceiveValue(result);
    }

    /**
     * Starts an activity for a result on behalf of the WebView.
     */
    public interface Launcher {
        void launchActivityForResult(Intent intent, int requestCode);
    }
}
