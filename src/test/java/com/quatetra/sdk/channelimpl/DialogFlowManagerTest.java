/*
 * Robolectric tests of DialogFlowManager's page stack and of LoginFlow.checkAge, run on an SDK
 * that initSdk has started with the policy pages marked seen. Pages are opened through LoginFlow's
 * static helpers and the manager's showFragment. The main looper is advanced by fixed amounts so
 * that fragment transactions and delayed steps settle before dialog(), backStack and each
 * fragment's hidden and added state are checked.
 */
package com.quatetra.sdk.channelimpl;

import android.app.Dialog;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.quatetra.sdk.SdkTestSupport;
import com.quatetra.sdk.agreement.AgreementFragment;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.realname.RealNameFragment;
import com.quatetra.sdk.secondary.SecondaryFragment;
import com.quatetra.sdk.self.data.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.quatetra.sdk.SdkTestSupport.click;
import static com.quatetra.sdk.SdkTestSupport.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogFlowManagerTest {
    private DialogFlowManager manager;

    private SdkTestSupport initSdk() throws Exception {
        SdkTestSupport sdk = new SdkTestSupport().start(true);
        sdk.init();
        // Only initSuccess must have been heard, so later event checks start from exactly this one
        // entry.
        assertEquals("[initSuccess]", sdk.events.toString());
        manager = DialogFlowManager.Holder.INSTANCE;
        return sdk;
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void backStackHidesRestoresAndDismisses() throws Exception {
        SdkTestSupport sdk = initSdk();
        // LoginFlow is an inner class, so it must be created through the manager instance.
        DialogFlowManager.LoginFlow flow = manager.new LoginFlow(sdk.activity);
        DialogFlowManager.LoginFlow.showTypedDialog(flow, 1);
        BaseDialogFragment agreement = dialog();
        // idle(0) runs the pending fragment transaction before the next page opens.
        idle(0);
        DialogFlowManager.LoginFlow.showSecondary(flow);
        BaseDialogFragment secondary = dialog();
        idle(0);
        assertTrue(secondary instanceof SecondaryFragment);
        // Opening a second page hides the first and pushes it onto backStack instead of removing
        // it.
        assertTrue(agreement.isHidden());
        assertEquals(1, manager.backStack.size());

        // The back icon pops the stack: the hidden page shows again and the top one is removed.
        click(secondary, "iv_back");
        assertSame(agreement, dialog());
        assertFalse(agreement.isHidden());
        assertFalse(secondary.isAdded());
        assertTrue(manager.backStack.isEmpty());

        // One press of the back key, down and up, closes only the page on top.
        DialogFlowManager.LoginFlow.showSecondary(flow);
        idle(0);
        Dialog window = dialog().getDialog();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0);
        assertSame(agreement, dialog());
        assertTrue(agreement.isAdded() && !agreement.isHidden());

        SecondaryFragment next = new SecondaryFragment();
        // With these arguments the old page is not stacked. It stays added at 400 ms, is removed
        // by 500 ms, and backStack stays empty.
        manager.showFragment(next, true, false);
        idle(400);
        assertTrue(agreement.isAdded());
        idle(100);
        assertFalse(agreement.isAdded());
        assertTrue(manager.backStack.isEmpty());

        // With an empty stack, back on the last page closes the flow and leaves no dialog.
        click(next, "iv_back");
        assertNull(dialog());
        assertFalse(next.isAdded());
    }

    @Test
    public void ageCheckAsksRealNameStopsMinorsAndPassesAdults() throws Exception {
        SdkTestSupport sdk = initSdk();
        DialogFlowManager.LoginFlow flow = manager.new LoginFlow(sdk.activity);
        // flow.user must be set before checkAge, which passes it on to the real-name page.
        flow.user = new Gson().fromJson("{\"user_id_mini\":10001,\"token\":\"t1\",\"username\":\"player01\"}", User.class);
        // "" and "0" are unverified ages and "17" is a minor's. All three open RealNameFragment,
        // and only the minor case sets "minor" and leaves out the user argument.
        for (String age : new String[]{"", "0", "17"}) {
            manager.userStore.userInfo = new Gson().fromJson("{\"age\":\"" + age + "\"}", UserInfo.class);
            flow.checkAge();
            // 600 ms of looper time lets the page that checkAge opens appear before it is checked.
            idle(600);
            assertTrue(dialog() instanceof RealNameFragment);
            assertEquals(age.equals("17"), dialog().getArguments().getBoolean("minor"));
            assertSame(age.equals("17") ? null : flow.user, dialog().getArguments().getParcelable("user"));
        }
        // None of these ages lets the login finish, so the game has heard nothing new.
        assertEquals("[initSuccess]", sdk.events.toString());
        BaseDialogFragment minor = dialog();
        manager.userStore.userInfo = new Gson().fromJson("{\"age\":\"18\"}", UserInfo.class);
        // Age 18 passes: the open minor page is dismissed, no dialog remains, and loginSuccess
        // reaches the game.
        flow.checkAge();
        idle(0);
        assertNull(dialog());
        assertFalse(minor.isAdded());
        assertEquals("[initSuccess, loginSuccess]", sdk.events.toString());
    }
}
