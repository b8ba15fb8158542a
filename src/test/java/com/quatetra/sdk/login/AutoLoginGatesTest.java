/*
 * Covers two ways auto-login falls back to the login page. In the first, a saved token the server
 * rejects is cleared while the AutoLoginFragment is showing, and a LoginFragment follows. In the
 * second, a valid token reaches loginSucceeded, but pressing switch account opens a LoginFragment
 * and no loginSuccess is ever reported. waitBriefly steps the looper clock in 1 ms increments, so
 * the auto-login page can be observed before its delays move it on.
 */
package com.quatetra.sdk.login;

import com.quatetra.sdk.SdkTestSupport;
import com.quatetra.sdk.login2.LoginFragment;
import com.quatetra.sdk.self.data.QiyuPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static com.quatetra.sdk.SdkTestSupport.click;
import static com.quatetra.sdk.SdkTestSupport.dialog;
import static com.quatetra.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginGatesTest {

    /** Runs the main looper, 1 ms of its clock a step, until the condition holds. */
    private static void waitBriefly(BooleanSupplier condition) throws InterruptedException {
        // There are at most 200 steps. The looper clock moves at most 200 ms in total, while each
        // step gives server replies 50 ms of real time to arrive. A condition that never holds
        // therefore ends after about 10 s of wall time and fails the assertion below.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void rejectedTokenAndSwitchAccountFallBackToLogin() throws Exception {
        // Frames only when the clock moves, so the spinner does not move it while the looper idles.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        SdkTestSupport sdk = new SdkTestSupport().start(true);
        sdk.init();
        QiyuPrefs.setLoggedInUsername(sdk.activity, "player01");
        QiyuPrefs.setLoggedInToken(sdk.activity, "stale-token");
        SdkTestSupport.channel().login(sdk.activity);
        waitBriefly(() -> QiyuPrefs.getLoggedInToken(sdk.activity) == null);
        // The token is already cleared while the auto-login page is still the dialog, so the
        // rejection happens before any fallback.
        assertTrue(dialog() instanceof AutoLoginFragment);
        waitFor(() -> dialog() instanceof LoginFragment);

        long id = sdk.server.addUser("player01", "secret01", "13800000001", "20");
        // signInElsewhere returns a fresh token for the user. Saving it gives auto-login a token
        // the server accepts.
        QiyuPrefs.setLoggedInToken(sdk.activity, sdk.server.signInElsewhere(id));
        SdkTestSupport.channel().login(sdk.activity);
        waitBriefly(() -> dialog() instanceof AutoLoginFragment && ((AutoLoginFragment) dialog()).loginSucceeded);
        click(dialog(), "btn_switch_account");
        assertTrue(dialog() instanceof LoginFragment);
        // Four seconds of looper time let anything still pending run. The absence of loginSuccess
        // afterwards shows that switching account stopped the report.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(sdk.events.contains("loginSuccess"));
    }
}
