/*
 * Checks two things that stop a phone login. Submitting a captcha without ticking the policy box
 * shows the policy toast and sends nothing. After five captchas for one number, a sixth send is
 * refused with a rate-limit toast, leaves the button enabled and reaches no server. Sends are
 * counted by the button turning disabled for its countdown and by the captcha the stub server
 * recorded last.
 */
package com.quatetra.sdk.login2;

import android.widget.Button;

import com.quatetra.sdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.quatetra.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginRulesTest {

    @Test
    public void policyAndCaptchaLimitStopSending() throws Exception {
        SdkTestSupport sdk = new SdkTestSupport().start(true);
        sdk.init();
        String phone = "13900000005";
        channel().login(sdk.activity);
        waitFor(() -> dialog().getView() != null);
        LoginFragment login = (LoginFragment) dialog();
        Button send = view(login, "btn_send_captcha");
        type(login, "et_phone", phone);
        click(login, "btn_send_captcha");
        // The button disabling marks the start of the countdown, which is taken as proof that the
        // send was accepted.
        waitFor(() -> !send.isEnabled());
        String captcha = sdk.server.lastCaptcha(phone);
        type(login, "et_captcha", captcha);
        click(login, "btn_submit");
        assertEquals("请先阅读并同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        settle();
        // The last captcha is unchanged, so nothing reached the server after the refused submit.
        assertEquals(captcha, sdk.server.lastCaptcha(phone));
        // These are sends 2 through 5. Together with the first, that makes five, which fills the
        // limit.
        for (int i = 2; i <= 5; i++) {
            ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS); // the countdown is over
            click(login, "btn_send_captcha");
            waitFor(() -> !send.isEnabled());
        }
        String last = sdk.server.lastCaptcha(phone);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        click(login, "btn_send_captcha");
        settle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("操作频繁"));
        assertTrue(send.isEnabled());
        // The same last captcha shows the sixth send never reached the stub server.
        assertEquals(last, sdk.server.lastCaptcha(phone));
        assertFalse(sdk.events.contains("loginSuccess"));
    }

    /** Gives a request that should not have been sent time to arrive. */
    private static void settle() throws InterruptedException {
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }
}
