/*
 * Resets a password by SMS captcha, starting from the account tab of the login dialog. A number
 * the server refuses shows its format toast. A valid number gets a captcha, which the stub server
 * records. Submitting that captcha with a matching new password returns to the same login
 * fragment. The account then logs in there with the new password.
 */
package com.quatetra.sdk.forgetpassword;

import com.quatetra.sdk.SdkTestSupport;
import com.quatetra.sdk.login2.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.quatetra.sdk.SdkTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordTest {

    @Test
    public void captchaSetsNewPassword() throws Exception {
        SdkTestSupport sdk = new SdkTestSupport().start(true);
        sdk.init();
        String phone = "13900000004";
        sdk.server.addUser("player04", "oldpass4", phone, "20");
        channel().login(sdk.activity);
        waitFor(() -> dialog().getView() != null);
        LoginFragment login = (LoginFragment) dialog();
        click(login, "account_login");
        click(login, "tv_retrieve_password");
        RetrievePasswordFragment retrieve = (RetrievePasswordFragment) dialog();
        // This number differs from the account's phone only in its first digit. It is refused
        // without any captcha being recorded.
        type(retrieve, "et_phone", "23900000004");
        click(retrieve, "btn_send_captcha");
        waitFor(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        // Three seconds of looper time pass between the refused send and the real one.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        type(retrieve, "et_phone", phone);
        click(retrieve, "btn_send_captcha");
        waitFor(() -> sdk.server.lastCaptcha(phone) != null);
        type(retrieve, "et_captcha", sdk.server.lastCaptcha(phone));
        type(retrieve, "et_password", "newpass4");
        type(retrieve, "et_password_confirm", "newpass4");
        click(retrieve, "btn_submit");
        // Comparing with == shows the retrieve page returns to the very LoginFragment instance it
        // was opened from.
        waitFor(() -> dialog() == login);
        type(login, "et_account", "player04");
        type(login, "et_password", "newpass4");
        click(login, "btn_submit");
        waitFor(() -> sdk.events.contains("loginSuccess"));
    }
}
