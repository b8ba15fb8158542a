/*
 * Logs in by SMS captcha. After a refused number, a valid number starts a countdown on the send
 * button. The test types the captcha the stub server recorded, ticks the policy box and submits.
 * Success closes the dialog and saves the phone as both the phone and the username. The saved
 * token must match SdkCore's user.
 */
package com.quatetra.sdk.login2;

import android.widget.Button;

import com.quatetra.sdk.SdkTestSupport;
import com.quatetra.sdk.core.SdkCore;
import com.quatetra.sdk.self.data.QiyuPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.quatetra.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Test
    public void smsCaptchaLogsIn() throws Exception {
        SdkTestSupport sdk = new SdkTestSupport().start(true);
        sdk.init();
        String phone = "13900000003";
        sdk.server.addUser("player03", "secret03", phone, "20");
        channel().login(sdk.activity);
        waitFor(() -> dialog().getView() != null);
        LoginFragment login = (LoginFragment) dialog();
        Button send = view(login, "btn_send_captcha");
        // A number the server refuses shows its message and starts no countdown.
        type(login, "et_phone", "23900000003");
        click(login, "btn_send_captcha");
        waitFor(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(send.isEnabled());
        // Three seconds of looper time separate the refused send from the valid one.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        type(login, "et_phone", phone);
        click(login, "btn_send_captcha");
        waitFor(() -> !send.isEnabled());
        // While the countdown runs, the button shows digits followed by "s" instead of its label.
        assertTrue(send.getText().toString().matches("\\d+s"));
        type(login, "et_captcha", sdk.server.lastCaptcha(phone));
        // Without this tick, the submit is refused with the policy toast, as PhoneLoginRulesTest
        // checks.
        click(login, "cb_policy");
        click(login, "btn_submit");
        waitFor(() -> sdk.events.contains("loginSuccess"));
        assertNull(dialog());
        assertEquals(phone, QiyuPrefs.getLoggedInPhone(sdk.activity));
        assertEquals(phone, QiyuPrefs.getLoggedInUsername(sdk.activity));
        assertEquals(SdkCore.Holder.INSTANCE.getUser().getToken(), QiyuPrefs.getLoggedInToken(sdk.activity));
    }
}
