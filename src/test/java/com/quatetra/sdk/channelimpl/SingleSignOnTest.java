/*
 * Checks the forced logout that happens when the stub server reports the account signed in
 * elsewhere. The game gets a logout event, a ReLoginDialog is shown, the saved token is cleared
 * and the floating ball is detached. The test then finishes the activity, builds a new one, logs
 * in again and forces a second logout. That dialog must be showing and must be built on the new
 * activity.
 */
package com.quatetra.sdk.channelimpl;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;

import com.quatetra.sdk.SdkTestSupport;
import com.quatetra.sdk.relogin.ReLoginDialog;
import com.quatetra.sdk.self.data.QiyuPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.quatetra.sdk.SdkTestSupport.channel;
import static com.quatetra.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SingleSignOnTest {

    @Test
    public void signInElsewhereForcesLogoutAndShowsReLogin() throws Exception {
        SdkTestSupport sdk = new SdkTestSupport().start(true);
        sdk.server.setWaitMillis(200);
        sdk.init();
        long id = sdk.autoLogin("20");
        // One quiet second first shows the logged-in state holding on its own. This ties the later
        // logout to signInElsewhere.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(!sdk.events.contains("logout") && channel().loggedIn);

        sdk.server.signInElsewhere(id);
        waitFor(() -> sdk.events.contains("logout"));
        Dialog relogin = ShadowDialog.getLatestDialog();
        assertTrue(relogin instanceof ReLoginDialog && relogin.isShowing());
        assertNull(QiyuPrefs.getLoggedInToken(sdk.activity));
        assertNull(channel().floatingView.getParent());

        // Checks still in flight at the logout are answered first, so none reaches the next login.
        long settled = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > settled);

        // In a later activity the next forced logout shows the dialog there.
        relogin.dismiss();
        sdk.activity.finish();
        // sdk.activity is replaced before autoLogin, so the second login, and the dialog its
        // logout shows, use the new activity.
        sdk.activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.events.clear();
        sdk.server.signInElsewhere(sdk.autoLogin("20"));
        waitFor(() -> sdk.events.contains("logout"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog's context is unwrapped once to reach the activity it was created on.
        assertSame(sdk.activity, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }
}
