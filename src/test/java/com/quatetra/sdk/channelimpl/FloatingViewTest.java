/*
 * Drives the floating ball end to end against the stub server. After init and auto-login, the ball
 * must be attached to the activity's decor view, and its red dot must stay hidden while there are
 * no notices. Adding an unread notice must turn the dot on. Clicking the ball opens the web page
 * fragment. Calling logout through that page's JavaScript bridge must then fade the page, detach
 * the ball, clear the saved token, close the dialog and leave the channel logged out.
 */
package com.quatetra.sdk.channelimpl;

import android.view.View;

import com.quatetra.sdk.SdkTestSupport;
import com.quatetra.sdk.floating.FloatingView;
import com.quatetra.sdk.floatingview.FloatingViewFragment;
import com.quatetra.sdk.self.data.QiyuPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import static com.quatetra.sdk.SdkTestSupport.channel;
import static com.quatetra.sdk.SdkTestSupport.dialog;
import static com.quatetra.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FloatingViewTest {

    @Test
    public void floatingViewShowsRedDotOpensPageAndLogsOut() throws Exception {
        SdkTestSupport sdk = new SdkTestSupport().start(true);
        sdk.server.setWaitMillis(200);
        sdk.init();
        sdk.autoLogin("20");
        FloatingView floating = channel().floatingView;
        assertSame(sdk.activity.getWindow().getDecorView(), floating.getRootView());
        // A full second of wall time passes before the first check, so a GONE dot means it stayed
        // off while the ball was running, not merely that nothing had run yet.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(View.GONE, floating.redDotView.getVisibility());
        sdk.server.addNotice("公告", "内容", false);
        waitFor(() -> floating.redDotView.getVisibility() == View.VISIBLE);

        floating.performClick();
        // The web view exists only once the fragment has built its view, so the wait covers both.
        // Extracting the shadow before then would get null.
        waitFor(() -> dialog() instanceof FloatingViewFragment && ((FloatingViewFragment) dialog()).webView != null);
        FloatingViewFragment fragment = (FloatingViewFragment) dialog();
        // The bridge is fetched under the name "android", the same name a page script would use.
        // Calling logout on it directly stands in for the page's own call.
        ShadowWebView web = Shadow.extract(fragment.webView);
        ((FloatingViewFragment.JsBridge) web.getJavascriptInterface("android")).logout();
        waitFor(() -> sdk.events.contains("logout"));
        // The alpha is checked below 0.01 rather than against exactly 0, so a fade that ends near
        // zero still passes.
        assertTrue(fragment.contentLayout.getAlpha() < 0.01f);
        assertNull(floating.getParent());
        assertNull(QiyuPrefs.getLoggedInToken(sdk.activity));
        assertNull(dialog());
        assertFalse(channel().loggedIn);
    }
}
