/*
 * Shows the floating panel as a dialog fragment that holds a WebView page. The panel slides and
 * fades in after layout. Every way out (the close background, a page-triggered logout or a notice)
 * first plays the same exit animation and only then notifies the FloatingViewCallbacks controller.
 * The page calls native code through JsBridge, registered as "android", and ResultHandler gets
 * activity results through ActivityLauncher.
 */
package com.quatetra.sdk.floatingview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.quatetra.common.QiyuRole;
import com.quatetra.common.util.AndroidBug5497Workaround;
import com.quatetra.common.util.ApplicationUtils;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.account.AccountService;
import com.quatetra.sdk.channelimpl.BaseDialogFragment;
import com.quatetra.sdk.channelimpl.SelfChannel;
import com.quatetra.sdk.core.SdkCore;
import com.quatetra.sdk.sign.RequestSigner;
import com.quatetra.sdk.support.ResultHandler;
import com.quatetra.sdk.support.SdkWebViewClient;

/**
 * 悬浮框主页，由一个webView显示页面
 */
public class FloatingViewFragment extends BaseDialogFragment {

    /**
     * Null until onViewCreated sets it, and every exit animation listener calls it when the
     * animation ends.
     */
    public FloatingViewCallbacks callback;
    public ResultHandler resultHandler;
    public WebView webView;
    public ViewGroup contentLayout;
    /**
     * Set once from the orientation when the view is created. It chooses a vertical slide for the
     * entry and exit animations when true and a horizontal slide otherwise.
     */
    public boolean portrait;

    /**
     * Builds the 500 ms exit without starting it. Portrait moves the panel down by its current Y
     * plus its height, and landscape moves it left by its width, and both fade to 0. For example,
     * a panel at Y 200 with height 800 gets translationY 1000. Callers attach their own end
     * listener and then start it.
     */
    public static ViewPropertyAnimator buildExitAnimator(FloatingViewFragment fragment) {
        final ViewPropertyAnimator animator = fragment.contentLayout.animate();
        if (fragment.portrait) animator.translationY(fragment.contentLayout.getY() + fragment.contentLayout.getHeight());
        else animator.translationX(-fragment.contentLayout.getWidth());
        animator.alpha(0F).setDuration(500L);
        return animator;
    }

    /**
     * Page JavaScript calls these methods on a WebView background thread, not the UI thread, so
     * any method that animates views posts that work to webView first.
     */
    public class JsBridge {

        @JavascriptInterface
        public String getUserId() {
            return SdkCore.Holder.INSTANCE.getUser().getUserMiniId().toString();
        }

        @JavascriptInterface
        public String getUserToken() {
            return SdkCore.Holder.INSTANCE.getUser().getToken();
        }

        @JavascriptInterface
        public void logout() {
            // The logout callback runs only when the exit animation ends, so the panel has already
            // slid away when logout handling begins.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    buildExitAnimator(FloatingViewFragment.this).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            callback.onLogout();
                        }
                    }).start();
                }
            });
        }

        @JavascriptInterface
        public String getExtInfo() {
            return RequestSigner.extInfo;
        }

        @JavascriptInterface
        public void onPhoneBound() {
            // Nothing happens when there is no red dot updater. Otherwise the flag is set before
            // updateRedDot so the refresh sees it.
            SelfChannel.RedDotUpdater redDotUpdater = SdkCore.Holder.INSTANCE.channel.redDotUpdater;
            if (redDotUpdater != null) {
                redDotUpdater.phoneBound = true;
                redDotUpdater.updateRedDot();
            }
        }

        @JavascriptInterface
        public void onPasswordSet() {
            SelfChannel.RedDotUpdater redDotUpdater = SdkCore.Holder.INSTANCE.channel.redDotUpdater;
            if (redDotUpdater != null) {
                redDotUpdater.passwordSet = true;
                redDotUpdater.updateRedDot();
            }
        }

        @JavascriptInterface
        public String getRoleInfo() {
            SdkCore core = SdkCore.Holder.INSTANCE;
            // lastRole can be null, and then rolename and servername are empty strings while
            // gamename still comes from the app name.
            QiyuRole role = core.channel.lastRole;
            JsonObject roleInfo = new JsonObject();
            roleInfo.addProperty("gamename", ApplicationUtils.getAppName(webView.getContext()));
            roleInfo.addProperty("rolename", role != null ? role.getRoleName() : "");
            roleInfo.addProperty("servername", role != null ? role.getServerName() : "");
            return roleInfo.toString();
        }

        @JavascriptInterface
        public void showNotice() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    buildExitAnimator(FloatingViewFragment.this).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            callback.onCustomerService();
                        }
                    }).start();
                }
            });
        }
    }

    /**
     * 悬浮框交互接口
     */
    public interface FloatingViewCallbacks {
        /**
         * 用户点击注销后的处理函数
         */
        void onLogout();

        /**
         * 关闭悬浮框通知
         */
        void onClose();

        /**
         * 联系客服通知
         */
        void onCustomerService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        AndroidBug5497Workaround.assistView(view.findViewById(ResourceUtils.getId(view.getContext(), "webview")));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        callback = findController(FloatingViewCallbacks.class);
        // Read only here, so a later configuration change does not alter the slide direction.
        portrait = view.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        contentLayout = getView().findViewById(ResourceUtils.getId(getView().getContext(), "layout_content"));
        webView = getView().findViewById(ResourceUtils.getId(getView().getContext(), "webview"));
        final ImageView closeBgView = getView().findViewById(ResourceUtils.getId(getView().getContext(), "iv_close_bg"));

        // Hidden before the first frame so the panel does not show at its final position while it
        // waits for layout.
        contentLayout.setAlpha(0F);
        // Posted because width and height are 0 before layout. After layout the panel is moved
        // off-screen by its own size and animated back to translation 0 while it fades in over 500
        // ms.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                final ViewPropertyAnimator animator = contentLayout.animate();
                if (portrait) {
                    contentLayout.setY(contentLayout.getY() + contentLayout.getHeight());
                    animator.translationY(0F);
                } else {
                    contentLayout.setX(-contentLayout.getWidth());
                    animator.translationX(0F);
                }
                animator.alpha(1F).setDuration(500L);
                animator.start();
            }
        });

        closeBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildExitAnimator(FloatingViewFragment.this).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        callback.onClose();
                    }
                }).start();
            }
        });

        AccountService.setupWebView(webView);
        webView.setWebViewClient(new SdkWebViewClient());
        // Registered before loadUrl so the page can see the "android" object from its first
        // script.
        webView.addJavascriptInterface(new JsBridge(), "android");
        resultHandler = new ResultHandler(webView, new ActivityLauncher(this));
        webView.loadUrl("https://float-cdn.game-sdk.example");
    }

    @Override
    public String getLayoutName() {
        return "qy2_fragment_floating_view_content";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultHandler stays null until onViewCreated runs, so earlier results go only to the
        // superclass.
        if (resultHandler != null) resultHandler.handleActivityResult(requestCode, resultCode, data);
    }
}
